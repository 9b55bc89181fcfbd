/*
 * Records SystemClock.elapsedRealtime milliseconds at each request phase through the mark methods;
 * that clock counts from boot, including sleep, so differences stay valid if wall-clock time
 * changes. Only start and end are exposed through Timing, and any phase never marked stays 0.
 */
package com.norvarel.framework.http.napi.impl;

import android.os.SystemClock;

import com.norvarel.framework.http.napi.Timing;

public class TimingRecorder implements Timing {

    private long startTime;
    private long connectTime;
    private long sendTime;
    private long receiveTime;
    private long endTime;

    private static long now() {
        return SystemClock.elapsedRealtime();
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    public void markStart() {
        this.startTime = now();
    }

    public void markConnect() {
        this.connectTime = now();
    }

    public void markSend() {
        this.sendTime = now();
    }

    public void markReceive() {
        this.receiveTime = now();
    }

    public void markEnd() {
        this.endTime = now();
    }
}
