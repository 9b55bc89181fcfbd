/*
 * Relays a file download's events to an UpdateCallback and mirrors them in a status-bar
 * notification for the given APK file. The nested DownloadProgressCallback receives the download
 * library's failure, progress and success events and forwards each to a private handler on the
 * notifier. Progress is clamped and passed to the listener on every event, while the notification
 * is redrawn only when the throttle interval has passed. Completion and failure report to the
 * listener first and then update the notification, which is cancelled on completion.
 */
package com.norvarel.framework.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;

import com.norvarel.framework.http.callback.DownloadCallback;
import com.norvarel.framework.http.download.Status;
import com.norvarel.framework.http.model.APIStatus;
import com.norvarel.framework.http.model.ProgressUpdateEvent;
import com.norvarel.framework.update.basic.NotificationBuilder;
import com.norvarel.framework.update.basic.NotificationParams;
import com.norvarel.framework.update.callback.UpdateCallback;

import java.io.File;

public class DownloadProgressNotifier {

    //properties
    public Context context;
    public UpdateCallback listener;

    private NotificationManager notificationManager;//通知管理
    private Notification notification;
    private NotificationParams notificationParams = new NotificationParams(); //通知参数

    /**
     * Elapsed-realtime time of the last notification redraw; it starts at zero, so the first
     * progress event passes the throttle check.
     */
    private long lastNotifyTime;
    /**
     * Not assigned in this class, so at its default of zero any positive gap since the last redraw
     * passes the throttle.
     */
    private int notifyIntervalSeconds; //通知间隔
    private File apkFile;

    public DownloadProgressNotifier(Context context, File apkFile, UpdateCallback listener) {
        this.context = context;
        this.apkFile = apkFile;
        this.listener = listener;
    }

    final void onDownloadCompleted () {
        listener.onDownloadSuccess(apkFile.getAbsolutePath());
        notifyStatus(context, Status.COMPLETED);
    }

    //更新通知栏
    private void notifyStatus(Context context, Status status) {
        showNotification(context, new ProgressUpdateEvent(status));
    }

    //更新下载通知进度
    private void showNotification(Context context, ProgressUpdateEvent evt) {
        notificationParams.icon = R.drawable.fake_ic_launcher;
        notificationParams.title = apkFile.getName();
        notificationParams.file = apkFile;
        notificationParams.tag = apkFile.getName();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new NotificationBuilder().build(context, notificationParams, evt);//更新进度
        if (notification != null) {
            // A completed download removes the notification instead of showing a final state;
            // every other status, including CANCELLED from onError, posts or replaces it under the
            // same id.
            if (evt.status == Status.COMPLETED) {
                notificationManager.cancel(notificationParams.getNotificationId());
            }
            else {
                notificationManager.notify(notificationParams.getNotificationId(), notification);
            }
        }
    }


    private synchronized void onProgress(ProgressUpdateEvent event) {
        long bytes = event.bytes;
        long total = event.total;
        // Clamp so the reported progress never exceeds the total: 120 bytes of a 100-byte total is
        // reported as 100 of 100.
        if (bytes > total) bytes = total;

        ProgressUpdateEvent evt = new ProgressUpdateEvent(bytes, total);
        listener.onProgress(evt);

        // The interval is in seconds and the clock in milliseconds: with an interval of 2, a
        // redraw happens only when more than 2000 ms have passed since the last one.
        if ((SystemClock.elapsedRealtime() - lastNotifyTime) > (notifyIntervalSeconds * 1000)) {
            showNotification(context, new ProgressUpdateEvent(Status.RUNNING, bytes, total));
            lastNotifyTime = SystemClock.elapsedRealtime();
        }
    }


    private void onError(Throwable e) {
        listener.onDownloadFailed(e, false, false);
        notifyStatus(context, Status.CANCELLED);
    }

    // 将下载回调转发给通知器
    static class DownloadProgressCallback extends DownloadCallback {

        final DownloadProgressNotifier notifier;

        DownloadProgressCallback(DownloadProgressNotifier notifier) {
            this.notifier = notifier;
        }

        @Override
        public void onFailed(APIStatus status) {
            notifier.onError(status.throwable);
        }

        @Override
        public void onProgress(ProgressUpdateEvent event) {
            notifier.onProgress(event);
        }

        @Override
        public void onSuccess(Object o) {
            notifier.onDownloadCompleted();
        }
    }

}
