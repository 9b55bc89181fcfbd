/*
 * Gson model of a web cache bag, with fields mapped from the JSON keys in the annotations. The
 * save and zip paths are worked out lazily under WebCacheManager's cache directory the first time
 * they are read, then kept in the fields. Download file names are built from the version.
 */
package com.norvarel.open.webcache.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.norvarel.open.webcache.WebCacheManager;

public class BagInfo {

    @SerializedName("host")
    private String host;
    @SerializedName("path")
    private String path;

    @SerializedName("version")
    private long version;

    @SerializedName("platform")
    private int platform;

    @SerializedName("id")
    private int bagId;

    @SerializedName("isHas")
    private boolean hasBag;

    @SerializedName("type")
    private String type;

    @SerializedName("isDownloaded")
    private boolean downloaded;

    @SerializedName("savePath")
    private String savePath;

    @SerializedName("zipPath")
    private String zipPath;

    @SerializedName("delay")
    private long delayMillis;

    @SerializedName("preload")
    private boolean preload;

    public void setVersion(long version) {
        this.version = version;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setHasBag(boolean hasBag) {
        this.hasBag = hasBag;
    }

    public boolean isHasBag() {
        return hasBag;
    }

    public void setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    /**
     * An empty savePath is resolved from the cache directory and host plus path, then stored.
     * Later calls return the stored value even if the cache directory changes.
     */
    public String getSavePath() {
        if (TextUtils.isEmpty(savePath)) {
            savePath = WebCacheManager.resolvePath(WebCacheManager.getInstance().getCacheDir(), host + path);
        }
        return savePath;
    }

    /**
     * Every bag without its own zipPath resolves to the same "zip" directory under the cache
     * directory.
     */
    public String getZipPath() {
        if (TextUtils.isEmpty(zipPath)) {
            zipPath = WebCacheManager.resolvePath(WebCacheManager.getInstance().getCacheDir(), "zip");
        }
        return zipPath;
    }

    public String getUrl() {
        return host + path;
    }

    /**
     * For example, version 42 gives "42.zip", and getPatchName gives "42.patch".
     */
    public String getZipName() {
        return getVersion() + ".zip";
    }

    public String getPatchName() {
        return getVersion() + ".patch";
    }

    public int getPlatform() {
        return platform;
    }

    public String getType() {
        return type;
    }

    public int getBagId() {
        return bagId;
    }

    public long getVersion() {
        return version;
    }

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }

    public boolean isPreload() {
        return preload;
    }

    public long getDelayMillis() {
        return delayMillis;
    }

    /**
     * Exact, case-sensitive match on "offline"; type must be non-null or this throws a
     * NullPointerException.
     */
    public boolean isOffline() {
        return getType().equals("offline");
    }
}
