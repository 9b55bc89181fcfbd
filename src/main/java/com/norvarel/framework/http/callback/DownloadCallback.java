/*
 * Progress hook for downloads that rewrites each ProgressUpdateEvent into totals for the whole
 * file. It keeps them in the attached DownloadInfo and saves that record when it is persistent.
 * setDownloadInfo must be called before the first event, because onDownload dereferences info.
 */
package com.norvarel.framework.http.callback;

import com.norvarel.framework.core.logging.Logger;
import com.norvarel.framework.http.basic.DownloadStorage;
import com.norvarel.framework.http.model.DownloadInfo;
import com.norvarel.framework.http.model.ProgressUpdateEvent;

public class DownloadCallback extends HttpCallback {
    private DownloadInfo info;

    public DownloadCallback() {
    }

    @Override
    public void onDownload(ProgressUpdateEvent event) {
        long read = event.bytes;
        long contentLength = event.total;
        Logger.debug("read = " + read + "contentLength = " + contentLength);
        // When the stored total exceeds the reported length, the stream covers only the remainder,
        // so the missing prefix is added. With totalBytes 1000, contentLength 600 and read 100,
        // the offset 400 gives 500 downloaded bytes and progress 50.
        if(this.info.totalBytes > contentLength) {
            read += this.info.totalBytes - contentLength;
        } else {
            this.info.totalBytes = contentLength;
        }

        this.info.downloadedBytes = read;
        if(this.info.persistent) {
            // Saves on every event, so a persistent download can resume from the last reported
            // count.
            DownloadStorage.save(this.info);
        }

        event.setBytes(this.info.downloadedBytes);
        event.setTotal(this.info.totalBytes);
        // Skips the percentage while the total is unknown (0), which avoids division by zero.
        if(this.info.totalBytes > 0L) {
            int progress = (int)(this.info.downloadedBytes * 100L / this.info.totalBytes);
            event.setProgress(progress);
        }

    }

    public DownloadInfo getDownInfo() {
        return this.info;
    }

    public void setDownloadInfo(DownloadInfo info) {
        this.info = info;
    }
}
