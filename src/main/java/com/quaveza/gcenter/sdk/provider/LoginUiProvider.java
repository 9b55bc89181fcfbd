/*
 * Implements LoginUiConfig as a singleton that feeds the login screens from resources. Texts such
 * as the app name, fast-login title and no-captcha tip are resolved to strings here, while
 * colours, drawables and the account-login text are returned as resource ids for the caller to
 * resolve. The two login-way lists come from string arrays and are copied into fresh ArrayLists on
 * every call, so a caller may change them without affecting later calls.
 */
package com.quaveza.gcenter.sdk.provider;

import android.content.Context;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.open.biz.login.ui.LoginUiConfig;
import com.quaveza.gcenter.sdk.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The login screens' colours, drawables and texts, from resources (gc_login_*). 0 for the login
 * background, close image and loading icon keeps the screens' own.
 */
@QkServiceDeclare(api = LoginUiConfig.class, singleton = true)
public class LoginUiProvider implements LoginUiConfig {

    private final Context context = App.getApplication();

    @Override
    public String getAppName() {
        return context.getString(R.string.app_name);
    }

    /**
     * Returns a drawable id, unlike getAppName, which resolves its text.
     */
    @Override
    public int getAppLogo() {
        return R.drawable.gc_login_logo;
    }

    /**
     * Passes the gc_login_close_left bool resource through unchanged.
     */
    @Override
    public boolean getClosePosition() {
        return context.getResources().getBoolean(R.bool.gc_login_close_left);
    }

    @Override
    public int getCloseImage() {
        return 0;
    }

    @Override
    public int getLoginBackground() {
        return 0;
    }

    @Override
    public String getFastLoginTitle() {
        return context.getString(R.string.gc_login_fast_title);
    }

    @Override
    public int getFastLoginDrawable() {
        return R.drawable.gc_login_fast;
    }

    /**
     * A colour resource id, not a resolved colour value.
     */
    @Override
    public int getLoginButtonTextColor() {
        return R.color.gc_login_button_text;
    }

    @Override
    public int getImageCaptchaBorderLine() {
        return R.drawable.gc_login_image_border;
    }

    @Override
    public int getSmsCaptchaBottomLine() {
        return R.drawable.gc_login_code_line;
    }

    @Override
    public int getEditCursor() {
        return R.drawable.gc_login_cursor;
    }

    /**
     * A string resource id for the caller to resolve, unlike getFastLoginTitle, which returns the
     * text.
     */
    @Override
    public int getAccountLoginText() {
        return R.string.gc_login_account_text;
    }

    @Override
    public int getLoginButtonBackground() {
        return R.drawable.gc_login_button_bg;
    }

    @Override
    public int getHighLightTextColor() {
        return R.color.gc_login_highlight;
    }

    @Override
    public int getLoadingIcon() {
        return 0;
    }

    @Override
    public String getNoCaptchaTip() {
        return context.getString(R.string.gc_login_no_captcha_tip);
    }

    /**
     * Arrays.asList gives a fixed-size view, so it is wrapped in a new ArrayList to match the
     * return type and allow changes.
     */
    @Override
    public ArrayList<String> getLoginWays() {
        return new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.gc_login_ways)));
    }

    @Override
    public ArrayList<String> getOtherWays() {
        return new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.gc_login_other_ways)));
    }
}
