/*
 * init creates the single instance that the static getters read. Before init runs, getConfig and
 * getInstance return null and isEnabled is false.
 */
package com.norvarel.open.webcache;

import android.content.Context;

import java.io.File;

/**
 * The web cache module; enabled once init has run.
 */
public class WebCacheManager {
    private static volatile WebCacheManager instance;
    private final Configuration config;

    private WebCacheManager(Configuration config) {
        this.config = config;
    }

    public static synchronized void init(Context context, Configuration config) {
        // A later init replaces the instance, and with it the configuration, entirely.
        instance = new WebCacheManager(config);
    }

    public static boolean isEnabled() {
        return instance != null;
    }

    public static Configuration getConfig() {
        return instance == null ? null : instance.config;
    }

    public static WebCacheManager getInstance() {
        return instance;
    }

    public String getCacheDir() {
        return config.getOfflineRoot();
    }

    public static String resolvePath(String dir, String sub) {
        // Joins with the platform separator, e.g. ("/a", "b") gives "/a/b".
        return new File(dir, sub).getPath();
    }
}
