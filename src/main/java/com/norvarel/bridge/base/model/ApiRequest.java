package com.norvarel.bridge.base.model;

import java.util.Map;

/**
 * Arguments of the bridge calls made by web pages.
 */
public class ApiRequest {

    public static class WebViewOptions {
        public String url;
    }

    public static class TrackerData {
        public String app;
        public String page;
        public String module;
        public String event;
        public String element;
        public String action;
        public String topic;
        public String referer;
        public String platform;
        public Map<String, Object> extend_info;
    }

    public static class GetWxInfoItem {
    }

    public static class OpenHostWebViewItem {
    }

    /**
     * Sent to QShareApi as JSON; type is the share target the page asked for.
     */
    public static class ShareItem {
        public int type;
        public String title;
        public String desc;
        public String url;
    }
}
