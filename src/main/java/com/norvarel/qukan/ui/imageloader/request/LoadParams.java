package com.norvarel.qukan.ui.imageloader.request;

/**
 * Per-request record of load parameters and timing. Setters return this so calls can be chained;
 * setFromPage returns nothing. Fields start at "-1", 0 or empty rather than null, except fromPage
 * and durationV2. ImageReporter sends each field under its own name, url as "unique".
 */
public class LoadParams {

    private int loadType = 11;

    private String status = "-1";

    private String fromPage;

    private String statusV2 = "-1";

    private long duration = 0L;

    private Long durationV2 = null;

    private long memorySize = 0L;

    private String errorMsg = "";

    private int width = 0;

    private int height = 0;

    private String url = "";

    public LoadParams setWidth(int width) {
        this.width = width;
        return this;
    }

    public LoadParams setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public LoadParams setDurationV2(Long durationV2) {
        this.durationV2 = durationV2;
        return this;
    }

    public LoadParams setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return this.url;
    }

    public long getDuration() {
        return this.duration;
    }

    public LoadParams setHeight(int height) {
        this.height = height;
        return this;
    }

    public LoadParams setMemorySize(long memorySize) {
        this.memorySize = memorySize;
        return this;
    }

    public LoadParams setStatus(String status) {
        this.status = status;
        return this;
    }

    /**
     * A durationV2 that was never set, or was set to null, reads as -1, so it cannot be told apart from
     * an explicit -1.
     */
    public long getDurationV2() {
        return this.durationV2 == null ? -1L : this.durationV2.longValue();
    }

    public LoadParams setLoadType(int loadType) {
        this.loadType = loadType;
        return this;
    }

    public LoadParams setStatusV2(String statusV2) {
        this.statusV2 = statusV2;
        return this;
    }

    public long getMemorySize() {
        return this.memorySize;
    }

    public LoadParams setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public String getStatus() {
        return this.status;
    }

    public void setFromPage(String key) {
        this.fromPage = key;
    }

    public String getStatusV2() {
        return this.statusV2;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getLoadType() {
        return this.loadType;
    }

    public String getFromPage() {
        return this.fromPage;
    }

}
