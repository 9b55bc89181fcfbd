/*
 * An UpdateCallback whose every method does nothing, so callers subclass it and override only the
 * events they need.
 */
package com.norvarel.framework.update.callback;

import com.norvarel.framework.http.model.ProgressUpdateEvent;
import com.norvarel.framework.update.update.model.UpdateDataItem;

public class DefaultUpdateCallback implements UpdateCallback {

    @Override
    public void onCheckResult(boolean success, boolean needDownload, UpdateDataItem data, String message, boolean alreadyDownloaded) {
    }

    @Override
    public void onProgress(ProgressUpdateEvent event) {
    }

    @Override
    public void onDownloadSuccess(String path) {
    }

    /**
     * A subclass that doesn't override this gets no sign that a download failed.
     */
    @Override
    public void onDownloadFailed(Throwable error, boolean isPreload, boolean readyToInstall) {
    }

    @Override
    public void onInstall() {
    }
}
