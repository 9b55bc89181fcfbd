package com.norvarel.qukan.ui.imageloader.request;

/**
 * Per-request record of load parameters and timing. Setters return this so calls can be chained;
 * setCacheKey returns nothing. Fields start at "-1", 0 or empty rather than null, except cacheKey
 * and fileSize.
 */
public class LoadParams {

    //调度顺序
    private int priority = 11;

    //使用方，调用者
    private String sourceId = "-1";

    private String cacheKey;

    //缓存key
    private String cacheId = "-1";

    //请求发起的时间
    private long startTime = 0L;

    //文件大小
    private Long fileSize = null;

    //请求完成的时间
    private long endTime = 0L;

    private String url = "";

    private int width = 0;

    private int height = 0;

    //图片路径
    private String path = "";

    public LoadParams setWidth(int width) {
        this.width = width;
        return this;
    }

    public LoadParams setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public LoadParams setFileSize(Long fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    public LoadParams setPath(String path) {
        this.path = path;
        return this;
    }

    public String getPath() {
        return this.path;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public LoadParams setHeight(int height) {
        this.height = height;
        return this;
    }

    public LoadParams setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }

    public LoadParams setSourceId(String sourceId) {
        this.sourceId = sourceId;
        return this;
    }

    /**
     * A size that was never set, or was set to null, reads as -1, so it cannot be told apart from
     * an explicit -1.
     */
    public long getFileSize() {
        return this.fileSize == null ? -1L : this.fileSize.longValue();
    }

    public LoadParams setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LoadParams setCacheId(String cacheId) {
        this.cacheId = cacheId;
        return this;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public LoadParams setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getSourceId() {
        return this.sourceId;
    }

    public void setCacheKey(String key) {
        this.cacheKey = key;
    }

    public String getCacheId() {
        return this.cacheId;
    }

    public String getUrl() {
        return this.url;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getPriority() {
        return this.priority;
    }

    public String getCacheKey() {
        return this.cacheKey;
    }

}
