/*
 * Runs app-package downloads and hands the finished files to the system installer. Download first
 * checks the network and the URL. CheckStatus then looks up the stored DownLoadRecord for the app
 * id and pauses, resumes, installs or launches, or starts a new download. down builds one
 * FileDownloader task whose callbacks keep the record's status, progress and sizes in step, and
 * pass progress to the registered DownLoadListener. When a download completes, they open the
 * installer and report it through SubmitRecord. Off Wi-Fi, showCloseDailog asks the user first,
 * and the one shared instance keeps the context and listener that every callback uses.
 */
package com.priberen.game.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.priberen.game.R;
import com.priberen.game.entity.AppBeen;
import com.priberen.game.entity.DownLoadRecord;
import com.priberen.game.net.NetApi;
import com.priberen.game.net.ResponseListener;
import com.priberen.game.utils.CommonUtil;
import com.priberen.game.utils.FileUtils;
import com.priberen.game.utils.RecordHelper;
import com.priberen.game.utils.ToastUtils;
import com.priberen.game.widget.MyDialog;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DownloadObservable {

    /**
     * Receives progress values (-1 while the size is unknown, otherwise 1 to 100), stop events and
     * cancel events keyed by app id. The cancel branch of Download, the dialog and every task
     * callback call it directly, so setDownLoadListener must run before the first Download.
     */
    private DownLoadListener downLoadListener;

    /**
     * The Wi-Fi prompt being shown. Each button dismisses it and sets the field back to null, and
     * every new prompt replaces the reference.
     */
    private MyDialog closeDialog;

    /**
     * Used by all callbacks for toasts, intents and network checks. Both setContext and each
     * Download call overwrite it, so a running task's callbacks use whichever context was stored
     * last.
     */
    private Context context;

    /**
     * The single instance that getObservable hands out, created on its first call.
     */
    private static DownloadObservable observable;

    public void setContext(Context context) {
        this.context = context;
    }

    private DownloadObservable() {
    }

    public static DownloadObservable getObservable() {
        if (observable == null) {
            observable = new DownloadObservable();
        }
        return observable;
    }

    /**
     * 下载操作入口
     *
     * @param appBeen 需要下载的应用
     */
    public void Download(final AppBeen appBeen, String operation, String operatingFrom, String version, Context context) {
        // The stored context is replaced before any check. The checks run in order: no network
        // only shows a toast, an empty URL reports cancled for the app id and shows a toast, and
        // only then does the saved record decide what happens.
        this.context = context;
        if (!CommonUtil.isNetWorkConnected(context)) {
            ToastUtils.showShortToast(context, "无网络连接");
        } else if (TextUtils.isEmpty(appBeen.getDownLoadUrl())) {
            downLoadListener.cancled(appBeen.getId());
            ToastUtils.showShortToast(context, "无法下载");
        } else {
            CheckStatus(appBeen, operation, operatingFrom, version);
        }


    }

    /**
     * Records are keyed by the app id turned into a string. With a record, its status picks the
     * action, and a status not listed in the switch does nothing. Without a record, a new download
     * starts on Wi-Fi; otherwise the prompt opens with isFirst true, so the record is created only
     * if the user agrees.
     */
    private void CheckStatus(AppBeen appBeen, String operation, String operatingFrom, String version) {
        if (RecordHelper.getInstance().hasRecord(appBeen.getId() + "")) {
            DownLoadRecord record = RecordHelper.getInstance().getRecord(appBeen.getId() + "");
            // 1: 下载中, 2: 暂停, 3: 已完成, 5: 等待中 (a waiting or interrupted download resumes like a paused one)
            switch (record.getStatus()) {
                case 1:
                    // Pauses through the download id saved in connected. The paused callback then
                    // also saves progress and current size, and tells the listener.
                    FileDownloader.getImpl().pause(record.getDownloadId());
                    record.setStatus(2);
                    record.save();
                    break;
                case 2:
                case 5:
                    // On mobile data the prompt opens with isFirst false, so continuing reuses
                    // this record instead of creating a new one.
                    if (CommonUtil.isWifi(context)) {
                        down(appBeen);
                        record.setStatus(1);
                        record.save();
                    } else {
                        showCloseDailog(false, appBeen, operation, operatingFrom, version);
                    }

                    break;
                case 3:
                    // The same path that down writes to: APK_INSTALL_PATH, then the app id, then
                    // ".apk".
                    File file = new File(FileUtils.APK_INSTALL_PATH + appBeen.getId() + ".apk");
                    if (file.exists()) {
                        PackageManager pm = context.getPackageManager();
                        // The package name comes from the archive itself. If the archive cannot be
                        // parsed, info is null and the tap does nothing.
                        PackageInfo info = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_ACTIVITIES);
                        if (info != null) {
                            ApplicationInfo appInfo = info.applicationInfo;
                            String packageName = appInfo.packageName;
                            // A package that is already installed is launched instead of installed
                            // again.
                            if (CommonUtil.isAppInstalled(context, packageName)) {
                                Intent intent = pm.getLaunchIntentForPackage(packageName);
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri uri;
                                // From Android N a file URI cannot be shared with another app, so
                                // a FileProvider content URI with a read grant is used. Older
                                // versions pass the file URI and start a new task.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    uri = FileProvider.getUriForFile(context, "com.ruan8.game.fileProvider", file);
                                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                                } else {
                                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                context.startActivity(intent);
                            }
                        }

                    } else {
                        ToastUtils.showShortToast(context, "安装包已被删除，请重新下载");
                    }
                    break;
            }

        } else {
            if (CommonUtil.isWifi(context)) {
                // down starts before the record is saved. The callbacks look the record up by tag
                // and skip their updates while it is absent.
                down(appBeen);
                // 下载数据
                DownLoadRecord info = new DownLoadRecord();
                info.setGameId(appBeen.getId() + "");
                info.setImageUrl(appBeen.getIcon());
                info.setName(appBeen.getName());
                // A new record starts queued (status 5) with progress 0 and size "0KB", and the
                // task callbacks move it on from there.
                info.setStatus(5);
                info.setProgress(0);
                info.setType(appBeen.getType());
                info.setDownloadUrl(appBeen.getDownLoadUrl());
                info.setOperation(operation);
                info.setOperatingFrom(operatingFrom);
                info.setVersion(version);
                info.setCurrentSize("0KB");
                // 保存下载的数据到数据库中
                info.save();
            } else {
                showCloseDailog(true, appBeen, operation, operatingFrom, version);
            }
        }
    }

    /**
     * Creates and starts one FileDownloader task for each call. The tag is the app id, which every
     * callback uses both to find the record and to build the file path. The task retries up to 3
     * times on its own before error is called.
     */
    private void down(final AppBeen appBeen) {
        // The install directory is set up from the stored context the first time it is needed.
        if (FileUtils.APK_INSTALL_PATH == null) {
            FileUtils.createInstance(context);
        }
        String target = FileUtils.APK_INSTALL_PATH + appBeen.getId() + ".apk";
        // setup runs on every call so that getImpl below is initialised even when this is the
        // first download in the process.
        FileDownloader.setup(context);
        BaseDownloadTask baseDownloadTask = FileDownloader.getImpl().create(appBeen.getDownLoadUrl())
                .setPath(target)
                .setAutoRetryTimes(3)
                .setTag(appBeen.getId())
                .setListener(new FileDownloadListener() {
                    // Marks the record as queued each time the task waits to start.
                    @Override
                    protected void pending(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {

                        // A total of 0 means the size is not known yet. The listener gets -1 and
                        // the record saves progress -1, so the UI can show an unknown state.
                        if (totalBytes == 0) {
                            downLoadListener.update(baseDownloadTask, -1);
                            DownLoadRecord record = RecordHelper.getInstance().getRecord(baseDownloadTask.getTag() + "");
                            if (record != null) {
                                record.setGameId(appBeen.getId() + "");
                                record.setProgress(-1);
                                record.setStatus(5);
                                record.save();
                            }

                            return;
                        }

                        DownLoadRecord record = RecordHelper.getInstance().getRecord(baseDownloadTask.getTag() + "");
                        if (record != null) {
                            record.setGameId(appBeen.getId() + "");
                            record.setStatus(5);
                            record.save();
                        }
                        // With a known size, the listener is shown the last saved progress so a
                        // resumed download does not jump back to 0; with no record it gets 0.
                        downLoadListener.update(baseDownloadTask, record != null ? record.getProgress() : 0);


                    }

                    // Saves the total size as text and the task's download id, which the status-1
                    // branch of CheckStatus later passes to pause.
                    @Override
                    protected void connected(BaseDownloadTask baseDownloadTask, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        Logger.i("------connected-------------");
                        DownLoadRecord record = RecordHelper.getInstance().getRecord(baseDownloadTask.getTag() + "");
                        if (record != null) {
                            record.setGameId(appBeen.getId() + "");
                            record.setTotal(CommonUtil.getNetFileSizeDescription(totalBytes));
                            record.setDownloadId(baseDownloadTask.getDownloadId());
                            record.save();
                        }
                    }

                    // Progress is only reported to the listener here. The record saves just status
                    // 1, and its progress and current size are written on pause, error or
                    // completion.
                    @Override
                    protected void progress(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
                        Logger.i(baseDownloadTask.getTag() + "-------------------sofar：" + soFarBytes);
                        int data = 0;
                        if (totalBytes > 0) {
                            // The product is taken in long because soFarBytes * 100 goes past the
                            // int range once about 21.5 million bytes have arrived. For example,
                            // 30,000,000 of 60,000,000 bytes gives 3,000,000,000 / 60,000,000 =
                            // 50.
                            data = (int) ((long) soFarBytes * 100 / totalBytes);
                        }
                        // An unknown total or a value that rounds down to 0 becomes 1, so the
                        // listener never gets 0 while bytes are arriving.
                        if (data == 0) {
                            data = 1;
                        }

                        downLoadListener.update(baseDownloadTask, data);
                        DownLoadRecord record = RecordHelper.getInstance().getRecord(baseDownloadTask.getTag() + "");
                        if (record != null) {
                            record.setStatus(1);
                            record.save();
                        }
                    }

                    // Stores the finished state: status 3, progress 100 and both sizes formatted
                    // by getNetFileSizeDescription from the task's final byte counts.
                    @Override
                    protected void blockComplete(BaseDownloadTask baseDownloadTask) {
                        DownLoadRecord record = RecordHelper.getInstance().getRecord(baseDownloadTask.getTag() + "");
                        if (record != null) {
                            record.setStatus(3);
                            record.setProgress(100);
                            record.setCurrentSize(CommonUtil.getNetFileSizeDescription(baseDownloadTask.getSoFarBytes()));
                            record.setTotal(CommonUtil.getNetFileSizeDescription(baseDownloadTask.getTotalBytes()));
                            record.save();
                        }
                    }

                    @Override
                    protected void retry(BaseDownloadTask baseDownloadTask, Throwable throwable, int retryingTimes, int soFarBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask baseDownloadTask) {
                        // blockComplete runs on FileDownloader's own thread, at the same time as the last progress
                        // callback may run here, whose save puts status 1 back: mark the record finished again.
                        blockComplete(baseDownloadTask);
                        downLoadListener.update(baseDownloadTask, 100);
                        // Once the listener has 100, the installer opens for the file named by the
                        // tag, with the same Android N content-URI split as in CheckStatus.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            uri = FileProvider.getUriForFile(context, "com.ruan8.game.fileProvider", new File(FileUtils.APK_INSTALL_PATH + baseDownloadTask.getTag() + ".apk"));
                            intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        } else {
                            intent.setDataAndType(Uri.fromFile(new File(FileUtils.APK_INSTALL_PATH + baseDownloadTask.getTag() + ".apk")), "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);

                        // The server report comes last and reads operation, source and version
                        // from the record that was saved when the download was queued.
                        SubmitRecord(baseDownloadTask.getTag() + "");
                    }

                    // Saves the percent with the same long arithmetic as progress, leaving it
                    // unchanged when the total is unknown. Then it saves the current size and
                    // status 2, and sends stoped with the tag unboxed back to the int app id.
                    @Override
                    protected void paused(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
                        if (RecordHelper.getInstance().hasRecord(baseDownloadTask.getTag() + "")) {
                            DownLoadRecord record = RecordHelper.getInstance().getRecord(baseDownloadTask.getTag() + "");
                            if (record != null) {
                                if (totalBytes > 0) {
                                    record.setProgress((int) ((long) soFarBytes * 100 / totalBytes));
                                }
                                record.setCurrentSize(CommonUtil.getNetFileSizeDescription(soFarBytes));
                                record.setStatus(2);
                                record.save();
                            }
                        }
                        downLoadListener.stoped((int) baseDownloadTask.getTag());
                    }

                    // A failed task, after its automatic retries, is saved exactly like a pause
                    // with status 2. A later tap then goes through the resume branch of
                    // CheckStatus and starts it again.
                    @Override
                    protected void error(BaseDownloadTask baseDownloadTask, Throwable throwable) {
                        if (RecordHelper.getInstance().hasRecord(baseDownloadTask.getTag() + "")) {
                            DownLoadRecord record = RecordHelper.getInstance().getRecord(baseDownloadTask.getTag() + "");
                            if (record != null) {
                                if (baseDownloadTask.getTotalBytes() > 0) {
                                    record.setProgress((int) ((long) baseDownloadTask.getSoFarBytes() * 100 / baseDownloadTask.getTotalBytes()));
                                }
                                record.setCurrentSize(CommonUtil.getNetFileSizeDescription(baseDownloadTask.getSoFarBytes()));
                                record.setStatus(2);
                                record.save();
                            }
                        }
                        downLoadListener.stoped((int) baseDownloadTask.getTag());
                    }

                    @Override
                    protected void warn(BaseDownloadTask baseDownloadTask) {

                    }
                });
        baseDownloadTask.start();

    }


    public void setDownLoadListener(DownLoadListener downLoadListener) {
        this.downLoadListener = downLoadListener;
    }

    /**
     * 安装应用
     */
    public static void installApk(Context context, String path) {

        // A static form of the status-3 branch of CheckStatus for any path. It launches the app
        // when its package is installed, otherwise it opens the installer. On Android N and later
        // it also adds FLAG_ACTIVITY_NEW_TASK to the read grant, which starting from a context
        // that is not an activity needs.
        File file = new File(path);
        if (file.exists()) {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_ACTIVITIES);
            if (info != null) {
                ApplicationInfo appInfo = info.applicationInfo;
                String packageName = appInfo.packageName;
                if (CommonUtil.isAppInstalled(context, packageName)) {
                    Intent intent = pm.getLaunchIntentForPackage(packageName);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        uri = FileProvider.getUriForFile(context, "com.ruan8.game.fileProvider", new File(path));
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    } else {
                        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
            }
        } else {
            ToastUtils.showShortToast(context, "安装包已被删除，请重新下载");
        }

    }


    /**
     * 游戏下载之后数据上报
     */
    private void SubmitRecord(final String id) {
        // Sends the stored operation, source, name, version and type together with the app id.
        // Nothing is sent when the record is missing, and success and failure are only logged, so
        // a failed report is not sent again.
        DownLoadRecord record = RecordHelper.getInstance().getRecord(id);
        if (record != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("operation", record.getOperation());
            map.put("operatingFrom", record.getOperatingFrom());
            map.put("name", record.getName());
            map.put("version", record.getVersion());
            map.put("type", record.getType());
            map.put("id", id);
            NetApi.JsonMethod("http://api.gamebox.example/gamebox/api/v1/createDownLoadHistory", "createdownloadhistory", map, new ResponseListener<JSONObject>() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.i(error.getMessage());
                }

                @Override
                public void onResponse(JSONObject response) {
                    Logger.i("createdownloadhistory:" + response.toString());
                }
            });
        }
    }


    /**
     * 不在wifi下提醒
     */
    private void showCloseDailog(final boolean isFirst, final AppBeen appBeen, final String operation, final String operatingFrom, final String version) {
        // Without a context no dialog can be built. The request is dropped with a log line, so
        // nothing downloads and the listener hears nothing.
        if (context == null) {
            Logger.i("context为空");
            return;
        }
        closeDialog = new MyDialog(context);

        View view = View.inflate(context, R.layout.dialog_wifi, null);
        closeDialog.addContentView(view);
        closeDialog.setDialogGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        TextView btn_continue = (TextView) view.findViewById(R.id.btn_continue);
        TextView btnCancle = (TextView) view.findViewById(R.id.btn_cancle);
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a first download, continuing starts the task and saves a new queued record,
                // the same steps as the Wi-Fi path in CheckStatus. On a resume it restarts the
                // task and marks the existing record as downloading (status 1).
                if (isFirst) {
                    down(appBeen);
                    // 下载数据
                    DownLoadRecord info = new DownLoadRecord();
                    info.setGameId(appBeen.getId() + "");
                    info.setImageUrl(appBeen.getIcon());
                    info.setName(appBeen.getName());
                    info.setStatus(5);
                    info.setProgress(0);
                    info.setType(appBeen.getType());
                    info.setDownloadUrl(appBeen.getDownLoadUrl());
                    info.setOperation(operation);
                    info.setOperatingFrom(operatingFrom);
                    info.setVersion(version);
                    info.setCurrentSize("0KB");
                    // 保存下载的数据到数据库中
                    info.save();
                } else {
                    DownLoadRecord record = RecordHelper.getInstance().getRecord(appBeen.getId() + "");
                    down(appBeen);
                    record.setStatus(1);
                    record.save();
                }

                closeDialog.dismiss();
                closeDialog = null;

            }
        });
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining only reports cancled for the app id. No task starts and no record is
                // created or changed.
                downLoadListener.cancled(appBeen.getId());

                closeDialog.dismiss();
                closeDialog = null;

            }
        });
        closeDialog.show();
    }
}
