/*
 * createInstance must run before APK_INSTALL_PATH is read, because it fills that static field and
 * creates the folder. deleteFolderFile removes a tree depth-first. A null path would make the File
 * constructor throw.
 */
package com.priberen.game.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * APK_INSTALL_PATH stays null until createInstance sets it to the apk folder on external storage
 * (ending with a separator, as callers append the file name).
 */
public class FileUtils {

    public static String APK_INSTALL_PATH;

    public static FileUtils createInstance(Context context) {
        // The string concatenation uses the storage folder's path, giving an absolute path with a
        // trailing slash.
        APK_INSTALL_PATH = Environment.getExternalStorageDirectory() + "/ruan8/apk/";
        // Repeated createInstance calls are harmless; mkdirs does nothing when the folder already
        // exists.
        new File(APK_INSTALL_PATH).mkdirs();
        return new FileUtils();
    }

    /**
     * Deletes everything under path, and path itself when deleteThisPath is true.
     */
    public void deleteFolderFile(String path, boolean deleteThisPath) {
        File file = new File(path);
        // listFiles returns null for a plain file or a missing path, so only the deleteThisPath
        // step applies to them.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                // Children always pass true, so everything below path is removed, and path itself
                // is removed only on request.
                deleteFolderFile(child.getAbsolutePath(), true);
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }
}
