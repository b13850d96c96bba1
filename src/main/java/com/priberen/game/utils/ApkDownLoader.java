/*
 * Runs the app's update from download to install. getmInstance lazily creates one shared,
 * stateless instance. DownLoad starts a single FileDownloader task that writes to the given path
 * and reports only completion or error to the listener. Progress can also go to a notification.
 * installApk takes the path the listener received and opens the system package installer, so it
 * should be called only after onCompleted.
 */
package com.priberen.game.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.orhanobut.logger.Logger;

import java.io.File;

/**
 * Downloads the app's own update with FileDownloader (whose callbacks arrive on the main thread)
 * and opens the installer for it.
 */
public class ApkDownLoader {

    /**
     * Created on the first getmInstance call and never replaced; it holds no fields, so every call
     * behaves the same.
     */
    private static ApkDownLoader mInstance;

    public interface OnApkDownLoadListener {
        void onCompleted(String localPath);

        void onError();
    }

    private ApkDownLoader() {
    }

    public static ApkDownLoader getmInstance() {
        if (mInstance == null) {
            mInstance = new ApkDownLoader();
        }
        return mInstance;
    }

    /**
     * Downloads url to the file path; with showNotify the progress is shown in a notification.
     */
    public void DownLoad(Context context, String url, final String path, boolean showNotify, final OnApkDownLoadListener listener) {
        // Null when no notification is wanted; every callback checks it before use.
        final NotifyUtils notifyUtils = showNotify ? new NotifyUtils(context) : null;
        // start() returns at once, so the outcome reaches the caller only through the listener
        // callbacks.
        FileDownloader.getImpl().create(url)
                .setPath(path)
                .setListener(new FileDownloadListener() {
                    // No listener call is made for pending, paused or warn, so a caller waiting
                    // for onCompleted or onError hears nothing from these events.
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Skipped while the total size is not positive, which also keeps the
                        // division below from dividing by zero.
                        if (notifyUtils != null && totalBytes > 0) {
                            // The long cast stops overflow: 30,000,000 bytes × 100 exceeds
                            // Integer.MAX_VALUE as an int. As a long, 30,000,000 × 100 /
                            // 60,000,000 gives 50 percent.
                            notifyUtils.showNotificationProgress((int) ((long) soFarBytes * 100 / totalBytes));
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        if (notifyUtils != null) {
                            // The last progress callback may stop short of 100, so completion sets
                            // the notification to 100 explicitly.
                            notifyUtils.showNotificationProgress(100);
                        }
                        // Passes back the path the caller gave, which is the path installApk
                        // expects.
                        listener.onCompleted(path);
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // Only the message is logged; the listener gets no exception or reason.
                        Logger.i("apk download error: " + e.getMessage());
                        listener.onError();
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                })
                .start();
    }

    /**
     * 安装应用
     */
    public void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // getUriForFile throws IllegalArgumentException when no provider has this authority,
            // or when the file lies outside that provider's configured paths.
            Uri uri = FileProvider.getUriForFile(context, "com.ruan8.game.fileProvider", new File(path));
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
            // NEW_TASK lets startActivity work when the context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
