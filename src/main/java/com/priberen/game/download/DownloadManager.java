/*
 * Only declares the Observer callbacks; the class itself holds no state and no download logic.
 */
package com.priberen.game.download;

import android.content.Context;

/**
 * Holds the observer type that DownLoadWatcher implements.
 */
public class DownloadManager {

    public interface Observer {
        void update(Context context);

        void updateState();
    }
}
