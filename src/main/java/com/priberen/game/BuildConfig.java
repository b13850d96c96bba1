package com.priberen.game;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ruan8.game";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Self";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  public static final boolean API_ENV = true;
  public static final String AppName = "软吧";
}
