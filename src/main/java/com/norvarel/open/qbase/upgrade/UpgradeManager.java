/*
 * Runs an in-app upgrade check and download through UpdateBuilder and drives the dialogs that show
 * its result. checkUpgrade builds the request (URL from UpgradeConfig, a Token header, query
 * params), wraps the caller's callback so it fires once, and starts the task. Each UpdateBuilder
 * event goes to an UpgradeListener, and the callback is then tied to the dismissal of whichever
 * dialog the listener showed last. Static state carries over between checks: the last available
 * update item, the pending task id sent back as sTaskId, the task holder for automatic checks, and
 * the stats listener that receives report maps.
 */
package com.norvarel.open.qbase.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.inno.innosdk.pb.InnoMain;
import com.norvarel.framework.core.utils.ActivityStateUtil;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.http.model.ProgressUpdateEvent;
import com.norvarel.framework.http.napi.util.NapiUtil;
import com.norvarel.framework.ui.toast.ToastHelper;
import com.norvarel.framework.update.UpdateBuilder;
import com.norvarel.framework.update.basic.UpdateInitializer;
import com.norvarel.framework.update.callback.UpdateCallback;
import com.norvarel.framework.update.exception.DownloadFileMd5CheckException;
import com.norvarel.framework.update.update.model.UpdateDataItem;
import com.norvarel.open.manager.JFIdentifierManager;
import com.norvarel.open.qbase.user.MemberInfo;
import com.norvarel.platform.log.Logger;
import com.norvarel.qu.open.lite.R;
import com.norvarel.qukan.d.PopupManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class UpgradeManager {
    private static final String TAG = UpgradeManager.class.getSimpleName();

    /**
     * Created only by automatic (non-manual) checks; applyDisplayMode writes either the update's
     * smallVersion or an empty id into it.
     */
    private static TaskHolder taskHolder;

    /**
     * The last update item reported as available; it is static so that an alreadyDownloaded result
     * in a later check can rebuild its dialog from it.
     */
    private static UpdateDataItem updateItem;
    /**
     * Id of the last available update; once non-empty, buildQueryParams sends it as sTaskId on the
     * next check.
     */
    private static String pendingTaskId;

    /**
     * The task built by the most recent checkUpgrade call; the listener uses it for ignoreVersion
     * and for restarting downloads on retry.
     */
    private UpdateBuilder updateTask;

    /**
     * Receives the download and install report maps; while it is null the maps are built but not
     * delivered.
     */
    private static UpgradeStatsListener statsListener;

    /**
     * Checks the context and initializes UpdateInitializer with it, so any instance has
     * initialized the update library before checkUpgrade runs.
     */
    public UpgradeManager(Context context) {
        NapiUtil.checkNotNull(context, "App upgrade init context is NULL!!!");
        UpdateInitializer.init(context);
    }

    public static UpgradeManager create(Context context) {
        return new UpgradeManager(context);
    }

    /**
     * Per-check bridge from UpdateBuilder events to dialogs and stats reports. It holds the
     * activity weakly so a pending check does not keep a finished activity alive, and it records
     * the last dialog it showed in currentDialog.
     */
    class UpgradeListener implements UpdateCallback {

        private UpgradeCheckDialog progressDialog;
        private UpgradeDownloadErrorDialog errorDialog;
        private WeakReference<Activity> activityRef;
        private boolean manual;
        private Dialog currentDialog;

        public UpgradeListener(Activity activity, boolean manual) {
            activityRef = new WeakReference<>(activity);
            this.manual = manual;
        }

        /**
         * Chooses what to show from the check result, and only while the activity is alive. An
         * already-downloaded package reopens a progress dialog from the stored updateItem in
         * background mode. A failed manual check shows the up-to-date dialog when error is empty,
         * or otherwise a toast with the error; a failed automatic check shows nothing. A
         * successful result with an item stores it and then shows the progress dialog, subject to
         * the network and display-mode rules below.
         */
        @Override
        public void onCheckResult(boolean success, boolean needDownload, UpdateDataItem updateDataItem, String error, boolean alreadyDownloaded) {
            Activity activity = this.activityRef.get();
            if (ActivityStateUtil.isActivityAlive(activity)) {
                if (alreadyDownloaded) {
                    if (updateItem != null) {
                        UpdateDataItem item = updateItem;
                        UpgradeCheckDialog tmpProgressDialog = createProgressDialog(item, activity);
                        tmpProgressDialog.setNoPackage(true);
                        tmpProgressDialog.setInBackground(true);
                        PopupManager.show(activity, tmpProgressDialog);
                        this.progressDialog = tmpProgressDialog;

                        this.currentDialog = progressDialog;

                        applyDisplayMode(item);
                    }
                } else {
                    if (!success) {
                        if (manual) {
                            if (TextUtils.isEmpty(error)) {
                                //没有新版本弹窗
                                UpgradeNewestDialog upgradeNewestDialog = new UpgradeNewestDialog(activity);
                                PopupManager.show(activity, upgradeNewestDialog);
                                this.currentDialog = upgradeNewestDialog;
                            } else {
                                ToastHelper.showMessage(error);
                            }
                        }
                    } else {
                        if (updateDataItem != null) {
                            //有可用的更新
                            updateItem = updateDataItem;

                            // Automatic checks stop here when the update requires Wi-Fi and the
                            // device is on another network; updateItem is already stored, but
                            // pendingTaskId is left unchanged.
                            if (!manual && !isNetworkAllowed(activity.getApplicationContext(), updateDataItem.wifi)) {
                                //自动下载／当前网络必须为wifi
                                return;
                            }

                            // Concatenating with an empty string turns the id into the string that
                            // buildQueryParams later sends as sTaskId.
                            pendingTaskId = "" + updateDataItem.id;

                            //手动重试检测支持所有displayMode
                            if (!manual && updateDataItem.displayMode != 2 && updateDataItem.displayMode != 3) {
                                applyDisplayMode(updateDataItem);
                                return;
                            }

                            UpgradeCheckDialog tmpProgressDialog = createProgressDialog(updateDataItem, activity);
                            // needDownload is passed straight to setNoPackage here, whereas the
                            // already-downloaded path above always passes true.
                            tmpProgressDialog.setNoPackage(needDownload);
                            PopupManager.show(activity, tmpProgressDialog);
                            this.progressDialog = tmpProgressDialog;

                            this.currentDialog = progressDialog;

                            applyDisplayMode(updateDataItem);
                        }
                    }
                }
            }
        }

        /**
         * Fills the dialog from the item's title, version, size and description, and blocks the
         * back key when force is 1. The dialog id is read from the static updateItem; on both
         * calling paths the argument is that same item, so the id matches the item being shown.
         */
        private UpgradeCheckDialog createProgressDialog(UpdateDataItem updateDataItem, Activity activity) {
            UpgradeCheckDialog tmpProgressDialog = new UpgradeCheckDialog(activity, updateTask, manual, updateItem.id);
            tmpProgressDialog.setTitleText(updateDataItem.title);
            tmpProgressDialog.setPackageInfo(updateDataItem.version, updateDataItem.size);
            tmpProgressDialog.setDescription(updateDataItem.desc);
            tmpProgressDialog.setBackBlocked(updateDataItem.force == 1);

            // 1 << 16 | 2 evaluates to 65538; the retry path passes 1 << 20 | 1, which is 1048577,
            // to the same setPriority.
            tmpProgressDialog.setPriority(1 << 16 | 2);
            return tmpProgressDialog;
        }

        /**
         * Manual checks, and automatic checks whose displayMode is neither 1 nor 3, clear the
         * pending flag and the holder id; a manual check also tells the task to ignore this
         * smallVersion. Automatic checks with mode 1 or 3 set pending to true and store the
         * smallVersion in the task holder.
         */
        private void applyDisplayMode(UpdateDataItem updateDataItem) {
            if (manual || (updateDataItem.displayMode != 1 && updateDataItem.displayMode != 3)) {
                if (manual) {
                    updateTask.ignoreVersion(updateDataItem.smallVersion);
                }

                UpgradeStatus.setPending(false);
                // taskHolder stays null until the first automatic check creates one.
                if (taskHolder != null) {
                    taskHolder.setTaskId("");
                }
            } else {
                UpgradeStatus.setPending(true);

                if (taskHolder != null) {
                    taskHolder.setTaskId(updateDataItem.smallVersion);
                }
            }
        }

        @Override
        public void onProgress(ProgressUpdateEvent progressUpdateEvent) {
            // Progress that arrives before any progress dialog exists, for example after an
            // automatic check returned early, is dropped.
            if (this.progressDialog != null) {
                this.progressDialog.updateProgress(progressUpdateEvent.bytes, progressUpdateEvent.total);
            }
        }

        @Override
        public void onDownloadSuccess(String path) {
            // A forced update keeps the dialog open and switches it out of its no-package and
            // background states; for any other update the dialog is dismissed.
            boolean forceUpdate = updateItem != null && updateItem.force == 1;
            if (this.progressDialog != null) {
                if (!forceUpdate) {
                    this.progressDialog.dismiss();
                } else {
                    this.progressDialog.setNoPackage(false);
                    this.progressDialog.setInBackground(false);
                }
            }

            //下载成功后台上报
            Map<String, Object> data = new HashMap<>();
            data.put("channel", "download");
            data.put("status", this.manual ? 1 : 0);
            data.put("selectedId", updateItem.id);

            if (statsListener != null) {
                statsListener.onDownloadSuccess(data);
            }
        }

        /**
         * 执行安装
         */
        @Override
        public void onInstall() {
            // The install report has the same shape as the download report, but channel is set to
            // install.
            Map<String, Object> data = new HashMap<>();
            data.put("channel", "install");
            data.put("status", this.manual ? 1 : 0);
            data.put("selectedId", updateItem.id);

            if (statsListener != null) {
                statsListener.onInstall(data);
            }
        }

        @Override
        public void onDownloadFailed(Throwable throwable, boolean isPreload, boolean readyToInstall) {

            Map<String, Object> data = new HashMap<>();
            data.put("channel", "download");
            data.put("status", this.manual ? 1 : 0);
            data.put("selectedId", updateItem.id);

            if (throwable != null) {
                throwable.getMessage();
            }
            // An MD5 check failure is reported with type md5; any other failure, including a null
            // throwable, is reported with type download.
            if (throwable != null && throwable instanceof DownloadFileMd5CheckException) {
                data.put("type", "md5");
            } else{
                data.put("type", "download");
            }

            if (statsListener != null) {
                statsListener.onDownloadFailed(data);
            }

            Activity activity = this.activityRef.get();
            if (ActivityStateUtil.isActivityAlive(activity)) {
                // The retry dialog is skipped only when isPreload is true and readyToInstall is
                // false. It is also skipped while one is already showing.
                if (!isPreload || readyToInstall) {
                    //判断重试弹窗是否弹出，未弹出则弹出
                    if ((errorDialog == null) || (!errorDialog.isShowing())) {
                        // The retry listener acts only if a progress dialog exists and is hidden.
                        // It then restarts the download, rebuilds the dialog through buildReal for
                        // this activity, shows it in background mode with the higher priority, and
                        // cancels the error dialog.
                        errorDialog = new UpgradeDownloadErrorDialog(activity, new UpgradeDownloadErrorDialog.RetryListener() {
                            @Override
                            public void onRetry() {
                                //恢复前台
                                if (progressDialog != null && !progressDialog.isShowing()) {
                                    //重新下载
                                    updateTask.downloadUpdate();

                                    //重建进度弹窗并显示
                                    progressDialog = (UpgradeCheckDialog) progressDialog.buildReal(activity);
                                    progressDialog.setPriority(1 << 20 | 1);
                                    progressDialog.setInBackground(true);
                                    PopupManager.show(activity, progressDialog);

                                    currentDialog = progressDialog;

                                    if (errorDialog != null && errorDialog.isShowing()) {
                                        errorDialog.cancel();
                                    }
                                }
                            }
                        });
                        // A forced update makes the error dialog non-cancelable, so the user
                        // cannot dismiss it without acting.
                        if (updateItem != null) {
                            errorDialog.setNonCancelable(updateItem.force == 1);
                        }

                        PopupManager.show(activity, errorDialog);

                        currentDialog = errorDialog;

                        // The progress dialog is hidden once the error dialog takes over; onRetry
                        // later finds it not showing and rebuilds it.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                    }
                }
            }
        }

        /**
         * The wrapper in checkUpgrade reads this after every event, so the finished callback
         * follows whichever dialog was shown most recently.
         */
        public Dialog getCurrentDialog() {
            return currentDialog;
        }
    }

    /**
     * Keeps the task of the latest automatic check together with the id that applyDisplayMode
     * sets.
     */
    private class TaskHolder {
        private UpdateBuilder updateTask;

        private String taskId;

        public TaskHolder(UpdateBuilder updateTask) {
            this.updateTask = updateTask;
        }

        public void setTaskId(String id) {
            taskId = id;
        }

    }

    /**
     * Runs the callback immediately when no dialog was shown, otherwise when the dialog is
     * dismissed. Because this is called after every event, it replaces any earlier dismiss
     * listener on the same dialog; the once-only wrapper in checkUpgrade keeps repeated triggers
     * from reaching the caller twice.
     */
    private void attachDismissCallback(Dialog dialog, final UpgradeCallback callback){
        if(callback != null){
            if(dialog == null){
                callback.onFinished();
            } else{
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        callback.onFinished();
                    }
                });
            }
        }
    }

    /**
     * Downloaded packages go to an upgrade folder under the app's private files directory.
     */
    protected File getUpgradeDir(Activity activity) {
        return new File(activity.getApplicationContext().getFilesDir(), "upgrade");
    }

    /**
     * The check sends platform 1, manual and redPoint as 1 or 0, device info from InnoMain, the
     * OAID and the member id. It adds sTaskId only when an earlier available update left a
     * non-empty pendingTaskId.
     */
    protected HashMap<String, String> buildQueryParams(Activity activity, boolean manual, boolean redPoint) {
        HashMap<String, String> data = new HashMap<>();
        data.put("platform", "1");
        data.put("manual", "" + (manual ? 1 : 0));
        data.put("redPoint", "" + (redPoint ? 1 : 0));
        data.put("tk", InnoMain.loadInfo(activity.getApplicationContext()));
        data.put("tuid", InnoMain.loadTuid(activity.getApplicationContext()));

        String oaid = JFIdentifierManager.getInstance().getOaid();
        data.put("oaid", oaid);
        data.put("member_id", MemberInfo.getMemberId());

        if (!TextUtils.isEmpty(pendingTaskId)) {
            data.put("sTaskId", pendingTaskId);
        }

        return data;
    }

    /**
     * Starts one upgrade check. The caller is notified when the last shown dialog is dismissed, or
     * immediately if an event leaves no dialog shown.
     */
    public void checkUpgrade(Activity activity, final boolean manual, boolean redPoint, final UpgradeCallback callback) {
        // The caller's callback runs once per check, however many events or dialogs follow, and
        // may be null.
        final UpgradeCallback finishOnce = new UpgradeCallback() {
            private boolean finished;

            @Override
            public void onFinished() {
                if (!finished && callback != null) {
                    finished = true;
                    callback.onFinished();
                }
            }
        };
        // The URL is taken from UpgradeConfig, which fixed it at class load.
        String tmpUpgradeUrl = UpgradeConfig.updateUrl;
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Token", MemberInfo.getToken());
        // An early return calls onFinished when the activity is null or the URL is not an
        // http(s) URL.
        if (activity == null || !URLUtil.isNetworkUrl(tmpUpgradeUrl)) {
            Logger.debug(TAG, "checkUpgrade: invalid param activity is null");
            finishOnce.onFinished();
            return;
        }
        NapiUtil.checkNotNull(activity, "App upgrade activity is NULL!!!");
        HashMap<String, String> queryParams = buildQueryParams(activity, manual, redPoint);
        if (queryParams == null) {
            Logger.debug(TAG, "checkUpgrade: invalid query params");
        }
        File destDir = getUpgradeDir(activity);
        if (destDir == null) {
            Logger.debug(TAG, "checkUpgrade: invalid destDir");
        }

        // One listener is created per check; the anonymous callback below forwards each event to
        // it and then re-attaches the finished callback to whatever dialog it now shows.
        final UpgradeListener listener = new UpgradeListener(activity, manual);
        updateTask = new UpdateBuilder(activity.getApplicationContext())
                .setUrl(tmpUpgradeUrl)
                .setParams(queryParams)
                .setHeaders(headers)
                .setDirectory(destDir.getAbsolutePath())
                .setIcon(R.mipmap.ic_launcher)
                .setCallback(new UpdateCallback() {
                    @Override
                    public void onCheckResult(boolean success, boolean needDownload, UpdateDataItem updateDataItem, String error, boolean alreadyDownloaded) {
                        listener.onCheckResult(success, needDownload, updateDataItem, error, alreadyDownloaded);
                        Dialog dialog = listener.getCurrentDialog();
                        attachDismissCallback(dialog, finishOnce);
                    }

                    @Override
                    public void onProgress(ProgressUpdateEvent progressUpdateEvent) {
                        listener.onProgress(progressUpdateEvent);
                        Dialog dialog = listener.getCurrentDialog();
                        attachDismissCallback(dialog, finishOnce);
                    }

                    @Override
                    public void onDownloadSuccess(String path) {
                        listener.onDownloadSuccess(path);
                        Dialog dialog = listener.getCurrentDialog();
                        attachDismissCallback(dialog, finishOnce);
                    }

                    @Override
                    public void onInstall() {
                        listener.onInstall();
                        Dialog dialog = listener.getCurrentDialog();
                        attachDismissCallback(dialog, finishOnce);
                    }

                    @Override
                    public void onDownloadFailed(Throwable throwable, boolean isPreload, boolean readyToInstall) {
                        listener.onDownloadFailed(throwable, isPreload, readyToInstall);
                        Dialog dialog = listener.getCurrentDialog();
                        attachDismissCallback(dialog, finishOnce);
                    }

                });
        // Only automatic checks replace the shared task holder, so a manual check leaves an
        // earlier automatic task in place.
        if (!manual) {
            taskHolder = new TaskHolder(updateTask);
        }
        // start runs the check, and its results arrive through the callback set above.
        updateTask.start();
    }

    protected boolean isNetworkAllowed(Context context, int wifiType) {
        // A wifiType of 1 requires getNetworkType to return 1 (Wi-Fi); any other value allows any network.
        // A null context gives false.
        return context != null && (1 != wifiType || NetworkUtil.getNetworkType(context) == NetworkUtil.TYPE_WIFI);
    }

    /**
     * 升级相关数据上报监听
     */
    public interface UpgradeStatsListener {
        void onInstall(Map<String, Object> data);

        void onDownloadSuccess(Map<String, Object> data);

        void onDownloadFailed(Map<String, Object> data);
    }
}
