package com.norvarel.open.biz.login.ui.common;

import android.app.Activity;

import com.norvarel.framework.core.utils.ActivityStateUtil;
import com.norvarel.open.biz.login.repository.LoginApiException;
import com.norvarel.open.biz.login.ui.util.LoginHelper;

/**
 * Handles the errors every login screen treats alike; says whether the screen should go on with
 * its own handling.
 */
public class LoginErrorHandler {

    /**
     * -126 (the session ended) logs the user out; a closed screen handles nothing.
     */
    public static boolean handle(Activity activity, Throwable error) {
        if (!ActivityStateUtil.isActivityAlive(activity)) {
            return false;
        }
        if (error instanceof LoginApiException && ((LoginApiException) error).code == -126) {
            LoginHelper.getLoginService().onLogout(activity);
            return false;
        }
        return true;
    }
}
