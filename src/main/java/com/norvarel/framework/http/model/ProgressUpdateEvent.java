/*
 * A plain mutable event holding transfer counts and a status. Nothing ties progress to bytes and
 * total, so setProgress must be called on its own.
 */
package com.norvarel.framework.http.model;

import com.norvarel.framework.http.download.Status;

/**
 * Progress of a transfer: bytes of total (-1 when unknown), done once all have come.
 */
public class ProgressUpdateEvent {

    public long bytes;
    public long total;
    public boolean done;
    public int progress;
    public Status status = Status.UNKNOWN;

    public ProgressUpdateEvent(Status status) {
        this.status = status;
    }

    /**
     * Leaves status UNKNOWN and done false; ProgressRequestBody uses this form and sets done
     * itself.
     */
    public ProgressUpdateEvent(long bytes, long total) {
        this.bytes = bytes;
        this.total = total;
    }

    public ProgressUpdateEvent(Status status, long bytes, long total) {
        this(bytes, total);
        this.status = status;
    }

    public void setBytes(long bytes) {
        this.bytes = bytes;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    /**
     * In percent.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }
}
