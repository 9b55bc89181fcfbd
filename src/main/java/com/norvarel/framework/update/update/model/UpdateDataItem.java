package com.norvarel.framework.update.update.model;

import java.util.List;

/**
 * A version on the update server.
 */
public class UpdateDataItem {

    /**
     * 1 when this version is newer than the app.
     */
    public int update;
    public String url;
    /**
     * The APK's MD5, AES-encrypted and in Base64.
     */
    public String md5;
    public int displayMode;
    public String smallVersion;
    public String version;
    /**
     * The networks to preload on: 2 Wi-Fi, 1 4G, 3 any other.
     */
    public List<Integer> preload;
    public long id;
    /**
     * 1 when it may only be downloaded on Wi-Fi.
     */
    public int wifi;
    public String title;
    public String size;
    public String desc;
    public int force;
}
