/*
 * Host-supplied appearance and text for the login screens, plus which login ways and other ways to
 * offer.
 */
package com.norvarel.open.biz.login.ui;

import java.util.ArrayList;

public interface LoginUiConfig {
    /**
     * These keys share spelling with LoginPagerAdapter.TAB_KEYS: the first three match its first
     * three tabs, and wechat_login matches its fourth.
     */
    String[] LOGIN_WAY_KEYS = new String[]{"tel_login", "account_login", "fast_login"};
    String[] OTHER_WAY_KEYS = new String[]{"wechat_login", "qq_login", "alipay_login"};

    String getAppName();

    int getAppLogo();

    boolean getClosePosition();

    int getCloseImage();

    int getLoginBackground();

    String getFastLoginTitle();

    int getFastLoginDrawable();

    int getLoginButtonTextColor();

    int getImageCaptchaBorderLine();

    int getSmsCaptchaBottomLine();

    int getEditCursor();

    int getAccountLoginText();

    int getLoginButtonBackground();

    int getHighLightTextColor();

    int getLoadingIcon();

    String getNoCaptchaTip();

    ArrayList<String> getLoginWays();

    ArrayList<String> getOtherWays();
}
