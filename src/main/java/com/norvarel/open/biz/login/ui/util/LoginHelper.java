/*
 * Gives login screens static access to the login and UI-config services through ServiceLocator,
 * plus toast feedback and password checks. isLoggedIn and the list getters look the services up
 * again on each call.
 */
package com.norvarel.open.biz.login.ui.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.open.biz.login.device.DeviceUtils;
import com.norvarel.open.biz.login.ui.LoginActionListener;
import com.norvarel.open.biz.login.ui.LoginUiConfig;

import java.util.ArrayList;
import java.util.List;

public class LoginHelper {

    public static LoginActionListener getLoginService() {
        return ServiceLocator.getService(LoginActionListener.class);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showError(Context activity, Throwable e) {
        showErrorMessage(activity, e, "连接失败，请稍后重试");
    }

    /**
     * The exception's own message is used when non-empty; otherwise the given default is shown,
     * which for showError is "连接失败，请稍后重试".
     */
    public static void showErrorMessage(Context activity, Throwable e, String defaultMessage) {
        String message = defaultMessage;
        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
            message = e.getMessage();
        }

        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Checks run in order: empty, then length under 6 (only when lengthValidate is set), then
     * whitespace. The first failure shows its toast and returns false, so at most one message
     * appears. Example: " ab" with lengthValidate false passes the first two checks and fails on
     * the space.
     */
    public static boolean validatePassword(Activity activity, String password, boolean lengthValidate) {
        if (TextUtils.isEmpty(password)) {
            showToast(activity, "密码不能为空");
            return false;
        }
        if (lengthValidate && password.length() < 6) {
            showToast(activity, "密码长度太短，至少6位");
            return false;
        }
        if (DeviceUtils.hasWhitespace(password)) {
            showToast(activity, "密码不能包含空格");
            return false;
        }
        return true;
    }

    public static LoginUiConfig getConfigService() {
        return ServiceLocator.getService(LoginUiConfig.class);
    }

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getLoginService().getUserInfo().getToken());
    }

    /**
     * Never returns null: a missing config list becomes a new empty list, and a present one is
     * returned as received.
     */
    public static List<String> getLoginWayList() {
        ArrayList<String> loginWaysList = getConfigService().getLoginWays();
        return loginWaysList == null ? new ArrayList<String>() : loginWaysList;
    }

    public static List<String> getOtherWayList() {
        ArrayList<String> otherWaysList = getConfigService().getOtherWays();
        return otherWaysList == null ? new ArrayList<String>() : otherWaysList;
    }
}
