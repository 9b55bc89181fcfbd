package com.norvarel.platform.datatracker;

import java.util.Map;

/**
 * What the app gives the analytics collector: where events go, who sends them and how they are
 * batched.
 */
public interface IDataTrackerProvider {

    /**
     * In debug mode every event is uploaded at once.
     */
    boolean isDebugMode();

    String getVestName();

    long getGlobalTimestamp();

    void postString(String url, Map<String, String> headers, String body, HttpRequestCallback callback);

    String getMemberId();

    IStrategy getTrackerStrategy();

    String getInnoTopic();

    String getInnoServerAddress();

    String getDefaultTopic();

    String getServerAddress();
}
