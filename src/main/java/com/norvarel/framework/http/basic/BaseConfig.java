package com.norvarel.framework.http.basic;

/**
 * Settings of the HTTP client, read on every request.
 */
public class BaseConfig {

    private static final BaseConfig instance = new BaseConfig();

    /**
     * Put in front of the built User-Agent when set.
     */
    public String userAgent;
    /**
     * Without it, requests go out with no Cookie header.
     */
    public boolean enableCookie;

    public static BaseConfig getInstance() {
        return instance;
    }
}
