/*
 * Builds a notification from one event. On Android O and later a low-importance channel is made
 * first. The percent and the running state then set the text, the bar and whether it stays
 * ongoing.
 */
package com.norvarel.framework.update.basic;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.norvarel.framework.http.download.Status;
import com.norvarel.framework.http.model.ProgressUpdateEvent;

/**
 * The notification of a download: its title, and a progress bar while it runs.
 */
public class NotificationBuilder {

    static final String CHANNEL = "upgrade_download";

    public Notification build(Context context, NotificationParams params, ProgressUpdateEvent event) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists is allowed, so this can run on every
            // build.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "下载", NotificationManager.IMPORTANCE_LOW));
        }
        // The percent comes from bytes and total, not event.progress: 512 of 2048 bytes gives 25,
        // and a total of 0 or -1 gives 0.
        int percent = event.total > 0 ? (int) (event.bytes * 100 / event.total) : 0;
        boolean running = event.status == Status.RUNNING;
        // Only RUNNING shows a bar and keeps the notification ongoing, with an indeterminate bar
        // when the total is unknown; COMPLETED shows a done message, and other states show no
        // text.
        return new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(params.icon)
                .setContentTitle(params.title)
                .setContentText(running ? percent + "%" : event.status == Status.COMPLETED ? "下载完成" : "")
                .setProgress(running ? 100 : 0, percent, running && event.total <= 0)
                .setOngoing(running)
                .setOnlyAlertOnce(true)
                .build();
    }
}
