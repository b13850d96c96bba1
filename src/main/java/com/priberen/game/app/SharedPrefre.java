/*
 * Holds four public string constants so callers share the same literal values by name.
 */
package com.priberen.game.app;

public class SharedPrefre {
    public static final String IS_LOGIN = "is_login";
    public static final String UID = "uid";
    public static final String DENSITY = "density";
    public static final String IS_FIRST = "is_first";
}
