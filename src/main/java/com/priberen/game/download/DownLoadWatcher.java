/*
 * A DownloadManager.Observer that shows a fixed long toast on each update(Context) call;
 * updateState has an empty body.
 */
package com.priberen.game.download;

import android.content.Context;

import com.priberen.game.utils.ToastUtils;

public class DownLoadWatcher implements DownloadManager.Observer {

    @Override
    public void update(Context context) {
        ToastUtils.showLongToast(context,"123123123123123");
    }

    @Override
    public void updateState() {

    }
}
