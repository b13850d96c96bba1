/*
 * Download callbacks: progress, success and failure get the FileDownloader task; cancel and stop
 * get only its id.
 */
package com.priberen.game.download;

import com.liulishuo.filedownloader.BaseDownloadTask;

public interface DownLoadListener {
    public  void update(BaseDownloadTask task,int progress);
    public  void success(BaseDownloadTask task);
    public  void failed(BaseDownloadTask task);
    public  void cancled(int downloadId);
    public  void stoped(int downloadId);
}
