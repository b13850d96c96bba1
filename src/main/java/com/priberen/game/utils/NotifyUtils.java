/*
 * Shows download progress as a single ongoing notification with id 0, replaced on each call. The
 * NotificationManager is fetched once in the constructor and reused for every update.
 */
package com.priberen.game.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.priberen.game.R;

public class NotifyUtils {

    private NotificationManager manager;
    private Context context;

    public NotifyUtils(Context context) {
        this.context=context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    }

    /**
     * 显示下载进度通知
     */
    public void showNotificationProgress(int progress) {
        String message = "当前下载进度: " + progress + "%";
        int AllProgress = 100;
        int i = 0;
        Intent intent = null;
        // At 100 the existing notification 0 is cancelled and the message changes, but a new
        // notification with a full bar is still posted below.
        if (progress == 100) {
            message = "下载完成";
            if (manager != null) manager.cancel(0);
        }
        if (i == 0) {
            intent = new Intent(Intent.ACTION_VIEW);
        }
        PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        //设置通知栏进度条
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentTitle("更新中")
                .setWhen(System.currentTimeMillis())
                .setContentText(message)
                .setAutoCancel(false)

                .setPriority(Notification.PRIORITY_DEFAULT)//设置该通知优先级

                .setOngoing(true)

                .setProgress(AllProgress, progress, false)

                .build();
        // Assigning flags replaces the ones the builder set, leaving only FLAG_AUTO_CANCEL; notify
        // with id 0 updates one entry, so calls with 40 then 41 change one bar rather than adding
        // a second.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        manager.notify(0, notification);

    }


}
