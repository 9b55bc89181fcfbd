package com.norvarel.framework.http.model;

/**
 * The state of one download; persistent ones are kept by DownloadStorage.
 */
public class DownloadInfo {

    public String url;
    public String path;
    public long totalBytes;
    public long downloadedBytes;
    public boolean persistent;
}
