/*
 * Plain FileProvider subclass that gives the app its own provider class to declare.
 */
package com.priberen.game;

import android.support.v4.content.FileProvider;

public class MyProvider extends FileProvider {
}
