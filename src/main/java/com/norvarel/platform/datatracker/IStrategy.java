package com.norvarel.platform.datatracker;

public interface IStrategy {

    long getPostPeriodSeconds();

    /**
     * Queued events that start an upload.
     */
    int getBatchEventCount();

    /**
     * Events in one upload at most.
     */
    int getPostMaxEventCount();
}
