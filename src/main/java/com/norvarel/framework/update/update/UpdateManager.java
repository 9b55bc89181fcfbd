/*
 * Runs the update flow for one UpdateBuilder: an HTTP GET check whose JSON answer is kept as
 * updateData, an optional preload download chosen by network type, a download to the builder's
 * file path, an MD5 check of that file against a decrypted expected digest, and installation. Two
 * static flags shared by all instances steer it: isPreload marks a background download that should
 * not install, and readyToInstall, set by setReadyToInstall, enables the notification and lets a
 * finished preload install. A successful check must come first, since downloading and preloading
 * do nothing while updateData is null. Download events return through an inner DownloadCallback
 * that drives the progress, error and completion handlers.
 */
package com.norvarel.framework.update.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norvarel.framework.core.network.NetStatusChangeReceiver;
import com.norvarel.framework.core.security.AesCipher;
import com.norvarel.framework.core.security.Md5Utils;
import com.norvarel.framework.core.logging.Logger;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.http.DownloadRequest;
import com.norvarel.framework.http.RequestUtils;
import com.norvarel.framework.http.callback.DownloadCallback;
import com.norvarel.framework.http.download.Status;
import com.norvarel.framework.http.model.APIStatus;
import com.norvarel.framework.http.model.ProgressUpdateEvent;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.framework.http.napi.NapiModule;
import com.norvarel.framework.http.napi.handler.HttpRequestHandler;
import com.norvarel.framework.update.UpdateBuilder;
import com.norvarel.framework.update.basic.NotificationBuilder;
import com.norvarel.framework.update.basic.NotificationParams;
import com.norvarel.framework.update.exception.DownloadFileMd5CheckException;
import com.norvarel.framework.update.update.model.UpdateCheckDataItem;
import com.norvarel.framework.update.update.model.UpdateDataItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UpdateManager {

    /**
     * Data item from the last check that returned code 0; stays null until such a check.
     */
    private UpdateDataItem updateData;
    private NetStatusListener netStatusListener;
    /**
     * Static, so the flag is shared across instances even though startDownloadTask writes it
     * through this.
     */
    private static boolean isPreload;//预加载
    /**
     * Static; set only by setReadyToInstall and cleared after a completed download or by a
     * checkUpdate that finds it set.
     */
    private static boolean readyToInstall;//准备安装,调起通知栏

    private UpdateBuilder config; //更新参数
    private DownloadRequest downloadRequest;   //下载任务

    //////////////通知栏用/////////////////////////////////////////////////////////////////////////////
    private NotificationManager notificationManager;//通知管理
    private Notification notification;
    private NotificationParams notificationParams = new NotificationParams(); //通知参数

    private long lastNotifyTime;
    private int notifyIntervalSeconds = 2; //通知间隔

    public UpdateManager(UpdateBuilder config) {
        this.config = config;
        netStatusListener = new NetStatusListener(this);
    }

    //adjust display mode
    private int adjustDisplayMode(Context context, String smallVersion, int displayMode) {
        // Mode 2 is never changed, and no lookup happens without a context or a small version.
        if (context != null && !TextUtils.isEmpty(smallVersion) && 2 != displayMode) {

            // Same preferences file and mode as saveSkipFlag, which writes the boolean keys read
            // here.
            SharedPreferences sp = context.getSharedPreferences("qk_app_upgrade", Context.MODE_MULTI_PROCESS);
            boolean skip = (sp.getBoolean(smallVersion, false));

            // For a skipped small version, mode 1 becomes 0 and mode 3 becomes 2; any other mode
            // is returned unchanged.
            if (skip) {
                if (1 == displayMode) {
                    displayMode = 0;
                }
                else if (3 == displayMode) {
                    displayMode = 2;
                }
            }
        }
        return displayMode;
    }



    /**
     * map转NameValuePair
     */
    private List<NameValueUtils.NameValuePair> toNameValuePairs(Map<String, String> params) {
        List<NameValueUtils.NameValuePair> pairs = new ArrayList<>();
        if (params == null || params.size() == 0) {
            return pairs;
        }

        Iterator<String> it = params.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            // Entries with a null or empty key are dropped; values are passed as they are, null
            // included.
            if (!TextUtils.isEmpty(key)) {
                pairs.add(new NameValueUtils.NameValuePair(key, params.get(key)));
            }
        }

        return pairs;
    }

    //更新通知栏
    private void notifyStatus(Context context, Status status) {
        showNotification(context, new ProgressUpdateEvent(status));
    }

    private void onDownloadProgress(Context context, ProgressUpdateEvent event) {
        long bytes = event.bytes;
        long total = event.total;
        if (bytes > total) bytes = total;

        ProgressUpdateEvent evt = new ProgressUpdateEvent(bytes, total);
        // The callback sees every event, while the notification below is throttled to one redraw
        // per two seconds.
        config.callback.onProgress(evt);

        if ((SystemClock.elapsedRealtime() - lastNotifyTime) > (notifyIntervalSeconds * 1000)) {
            showNotification(context, new ProgressUpdateEvent(Status.RUNNING, bytes, total));
            lastNotifyTime = SystemClock.elapsedRealtime();
        }
    }


    private void onError(Context context, Throwable e) {
        // The flags are reported before isPreload is cleared; readyToInstall is left set, so a
        // retried download still shows its notification.
        config.callback.onDownloadFailed(e, isPreload, readyToInstall);
        isPreload = false;
        notifyStatus(context, Status.CANCELLED);
    }


    // 授予权限
    private void makeExecutable(File file) throws IOException {
        if (file == null) {
            return;
        }

        // The false owner-only argument grants read and execute to all users; the results are only
        // logged, and a failure does not stop the walk.
        boolean readable = file.setReadable(true, false);
        boolean executable = file.setExecutable(true, false);
        Logger.debug("proc"+file.getName()+"=> "+(readable && executable));
        // 目录的上级目录都设置可执行权限
        makeExecutable(file.getParentFile());
    }

    // 判断是否支持预加载
    private boolean isPreloadAllowed(Context context, List<Integer> preload) {
        // A null or empty preload list, or no connection, rules out preloading before the network
        // type is looked at.
        return (preload != null && preload.size() > 0 && NetworkUtil.isNetworkConnected(context));
    }


    //更新下载通知进度
    private void showNotification(Context context, ProgressUpdateEvent evt) {
        // Nothing is shown or cancelled unless readyToInstall is set, so preloads and downloads
        // started before setReadyToInstall stay silent.
        if (!readyToInstall) return;
        notificationParams.icon = config.icon;
        notificationParams.title = config.getFullFileName();
        notificationParams.file = new File(config.getFilePath());
        notificationParams.tag = "upgrade_download";
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new NotificationBuilder().build(context, notificationParams, evt);//更新进度
        if (notification != null) {
            // Only RUNNING posts the notification; COMPLETED, CANCELLED and UNKNOWN all clear it
            // under the same id.
            if (evt.status == Status.RUNNING)
            {
                notificationManager.notify(notificationParams.getNotificationId(), notification);
            }
            else {
                notificationManager.cancel(notificationParams.getNotificationId());
            }
        }
    }


    // 是否存在下载文件
    private boolean hasDownloadedFile() {
        File dir = new File(config.directory);
        if (dir.isDirectory()) {

            File[] apkFiles = dir.listFiles();
            if (apkFiles != null) {
                for (File apk : apkFiles) {
                    // Matched by name prefix, so "2.1_upgrade.apk" and any longer name starting
                    // with it both count as present.
                    if (apk.getName().startsWith(config.getFullFileName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    //下载apk
    private synchronized void downloadApk(final Context context) {
        if (updateData == null || TextUtils.isEmpty(updateData.url)) {
            Logger.debug("download url is empty.");
            return;
        }

        File file = new File(config.getFilePath());
        downloadRequest = new RequestUtils.Builder(updateData.url).breakPoint(true)
                .callback(new DownloadCallback() {

                    @Override
                    public void onFailed(APIStatus status) {
                        onError(context, status.throwable);
                    }

                    @Override
                    public void onProgress(ProgressUpdateEvent event) {
                        onDownloadProgress(context, event);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        onDownloadComplete(context);
                    }
                }).download(file);
    }

    // 下载完成
    private void onDownloadComplete(Context context) {
        // The check runs and the flags are captured before they are cleared below, because the
        // failure callback at the end needs their values from the start of the download.
        boolean isFileMd5Valid = isMd5Valid(updateData.md5);
        boolean wasPreload = isPreload, wasReadyToInstall = readyToInstall;
        if (isFileMd5Valid) {
            Logger.debug("onSuccess: preload = " + isPreload + ", file: " + config.getFullFileName());

            // 下载成功，通知调用方
            config.callback.onDownloadSuccess(config.getFilePath());

            // A preload without readyToInstall keeps the file for later; a manual download, or a
            // preload finishing after setReadyToInstall, installs at once.
            if (isPreload && !readyToInstall) {
                // 预加载成功，不安装
            }
            else {
                installApk(context);
            }
        }

        // Registered after every completion, whether or not the digest matched.
        registerNetReceiver();

        isPreload = false;
        // The notification is cleared while readyToInstall still holds its value, since
        // showNotification does nothing once the flag is false.
        notifyStatus(context, Status.COMPLETED);
        readyToInstall = false;

        // The mismatching file is deleted so hasDownloadedFile no longer finds it; delete errors
        // are printed and ignored before the failure is reported.
        if (!isFileMd5Valid) {
            try {
                File file = new File(config.getFilePath());
                if (file.exists()) {
                    file.delete();
                }
            }
            catch (Throwable tr) {
                tr.printStackTrace();
            }

            // 下载失败
            config.callback.onDownloadFailed(new DownloadFileMd5CheckException(), wasPreload, wasReadyToInstall);
        }
    }

    public void registerNetReceiver() {
        NetStatusChangeReceiver.register(netStatusListener);
    }

    /**
     * 检查更新
     */
    public void checkUpdate(final Context context) {
        // With an install pending, no request is made: the notification is cleared, both flags
        // reset, and the cached updateData is reported; this is the only result call that passes
        // true as the last argument.
        if (readyToInstall) {
            notifyStatus(context, Status.UNKNOWN);
            readyToInstall = false;
            isPreload = false;
            config.callback.onCheckResult(true, true, updateData, "", true);
        }
        else {

            NapiModule.getInstance().execute(Method.Get, config.url, config.headers, toNameValuePairs(config.params),
                    new HttpRequestHandler() {

                        @Override
                        public void onCancel(@android.support.annotation.NonNull HttpRequest request) {
                        }

                        @Override
						public void onFailed(@android.support.annotation.NonNull HttpRequest request, String errMsg, Throwable e) {
                            // Network failure is reported the same way as no update: false, true,
                            // null data and an empty message.
                            config.callback.onCheckResult(false, true, null, "", false);
                        }

                        @Override
						public void onSuccess(@android.support.annotation.NonNull HttpRequest request, int statusCode, String content) {
                            // 联网成功
                            if (statusCode == 200) {
                                UpdateCheckDataItem dataItem = null;
                                String message = "";
                                boolean hasUpdate = false;
                                try {
                                    // A parse failure leaves dataItem null, which falls through to
                                    // a no-update result with an empty message.
                                    dataItem = new Gson().fromJson(content, UpdateCheckDataItem.class);
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Only code 0 is read as data; any other code reports no update
                                // along with the server's message.
                                if (dataItem != null && dataItem.code == 0) {
                                    updateData = dataItem.data;

                                    // When data exists but update is not 1, updateData is still
                                    // replaced and hasUpdate stays false.
                                    if (updateData == null) {
                                        hasUpdate = false;
                                    }
                                    else if (updateData.update == 1) {
                                        updateData.displayMode = adjustDisplayMode(context, updateData.smallVersion, updateData.displayMode);
                                        // The version becomes the file prefix, so version "2.1"
                                        // downloads to "2.1_upgrade.apk", and the MD5 check just
                                        // below already uses that path.
                                        config.setFilePrefix(updateData.version);
                                        hasUpdate = true;
                                    }
                                }
                                else {
                                    message = (dataItem != null ? dataItem.message : "");
                                }

                                if (hasUpdate) {
                                    // The second argument is true when no matching file for this
                                    // version exists yet, meaning a download is still needed.
                                    config.callback.onCheckResult(true,
                                            !isMd5Valid(updateData.md5), updateData, message, false);
                                }
                                else {
                                    config.callback.onCheckResult(false, true, null,
                                            message, false);
                                }

                            }
                            else {
                                config.callback.onCheckResult(false, true, null, "", false);
                            }
                        }
                    });

        }
    }

    /**
     * 保存忽略版本
     */
    public void saveSkipFlag(Context context, String version) {
        if (context == null || TextUtils.isEmpty(version)) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences("qk_app_upgrade", Context.MODE_MULTI_PROCESS);
        // Each ignored version becomes a true boolean key, the key adjustDisplayMode looks up by
        // small version on later checks.
        sp.edit().putBoolean(version, true).apply();
    }

    public boolean startDownloadTask(Context context, boolean isPreload) {
        // Writes the static flag for all instances; the method returns true whether or not
        // downloadApk started a request.
        this.isPreload = isPreload;
        downloadApk(context);
        return true;
    }

    public boolean isMd5Valid(String md5) {
        String fileMd5 = "";
        String expectedMd5 = "";
        boolean validMd5 = false;

        // Without a matching file no hash is taken and the result stays false.
        if (hasDownloadedFile()) {
            fileMd5 = Md5Utils.fileMd5(new File(config.getFilePath()).getAbsolutePath());
            // The expected digest arrives encrypted and is decrypted with the fixed key, then
            // compared case-insensitively with the file's digest.
            expectedMd5 = AesCipher.decrypt("YOUR_16_CHAR_KEY", md5);
            if (!TextUtils.isEmpty(fileMd5) && fileMd5.equalsIgnoreCase(expectedMd5)) {
                validMd5 = true;
                Logger.debug("file md5 is valid.");
            }
            else {
                Logger.debug("file md5 is not valid.");
            }
        }

        return validMd5;
    }

    public void setReadyToInstall(Context context) {
        // Only sets the static flag; checkUpdate, showNotification and onDownloadComplete read it
        // later.
        readyToInstall = true;
    }


    //预加载
    public void preloadIfNeeded(Context context) {
        if (updateData != null) {
            List<Integer> preload = updateData.preload;
            // Preloads only when no valid file exists yet, the list is non-empty and a connection
            // is up.
            if (!isMd5Valid(updateData.md5) && isPreloadAllowed(context, preload)) {
                int netWorkType = 0;
                // Network types map to the codes used in the server's preload list: Wi-Fi gives 2,
                // type 4 gives 1, anything else 3; a list of [2] therefore preloads on Wi-Fi only.
                switch (NetworkUtil.getNetworkType(context)) {
                    case NetworkUtil.TYPE_WIFI:
                        netWorkType = 2;
                        break;
                    case 4:
                        netWorkType = 1;
                        break;
                    default:
                        netWorkType = 3;
                        break;
                }

                if (preload.contains(netWorkType)) {
                    startDownloadTask(context, true);
                }
            }
        }
    }

    // 手动下载
    public void downloadNow(Context context) {
        startDownloadTask(context, false);
    }

    public boolean installApk(Context context) {
        // 6.0 及以下先 chmod
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.M) {
            try {
                makeExecutable(new File(config.getFilePath()));
                Logger.debug("chmod success!!!!");
            }
            catch (Exception e) {
                Logger.debug("chmod failed!!!!");
                e.printStackTrace();
            }
        }
        // Install is requested and onInstall reported regardless of the outcome, and the method
        // always returns true.
        AppUtil.installApk(context, config.getFilePath());

        config.callback.onInstall();

        return true;
    }


}
