package com.norvarel.framework.update.callback;

import com.norvarel.framework.http.model.ProgressUpdateEvent;
import com.norvarel.framework.update.update.model.UpdateDataItem;

/**
 * Events of an update, on the main thread.
 */
public interface UpdateCallback {

    /**
     * success: a newer version is there (then data describes it); needDownload: its APK is not
     * downloaded yet; alreadyDownloaded: the check ended a download that waited to be installed.
     */
    void onCheckResult(boolean success, boolean needDownload, UpdateDataItem data, String message, boolean alreadyDownloaded);

    void onProgress(ProgressUpdateEvent event);

    void onDownloadSuccess(String path);

    void onDownloadFailed(Throwable error, boolean isPreload, boolean readyToInstall);

    void onInstall();
}
