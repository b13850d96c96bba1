/*
 * Empties the app's internal and external cache folders by recursive deletion, keeping the two
 * folders themselves.
 */
package com.priberen.game.utils;

import android.content.Context;

import java.io.File;

public class DataCleanManager {

    /**
     * Deletes the contents of the internal and external cache folders.
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        // A null folder (such as external storage being unavailable) or a plain file gives null
        // here and stops the recursion.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Children are emptied first because File.delete fails on a folder that still has
            // entries.
            deleteContents(file);
            file.delete();
        }
    }
}
