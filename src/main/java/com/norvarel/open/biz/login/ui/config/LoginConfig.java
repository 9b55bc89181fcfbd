package com.norvarel.open.biz.login.ui.config;

/**
 * Process-wide choices of the login pages, set by the host before the screen opens.
 */
public class LoginConfig {
    /**
     * "1" or "2" picks one of the two icon and text sets of the code page.
     */
    public static String loginType;
    public static String primaryKey;
    public static boolean secondaryKey;
    public static String tertiaryKey;
}
