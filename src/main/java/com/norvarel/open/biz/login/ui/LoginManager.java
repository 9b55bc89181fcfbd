/*
 * Entry point for starting the login and phone-binding screens and for logging out. A lazily
 * created singleton keeps one pending listener each for login and binding. The start methods store
 * the listener and open the activity with a type code, 2 for login and 1 for binding, and
 * dispatchCallback later uses the same code to pick the listener to notify.
 */
package com.norvarel.open.biz.login.ui;

import android.content.Context;

import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.repository.ApiResponse;
import com.norvarel.open.biz.login.ui.activity.JFBindTelActivity;
import com.norvarel.open.biz.login.ui.activity.JFLoginActivity;
import com.norvarel.open.biz.login.ui.util.LoginHelper;

public class LoginManager {

    private static LoginManager instance;
    private LoginResultListener loginCallback;
    private LoginResultListener bindTelCallback;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public static void startLoginActivity(Context context) {
        JFLoginActivity.startLogin(context);
    }

    public static void logout(Context context, String accountId) {
        logoutWithCallback(context, accountId, null);
    }

    /**
     * Whether the server call fails or succeeds, the host's onLogout runs before the caller's
     * callback, so local logout happens either way; on cancel only the callback is told.
     */
    public static void logoutWithCallback(final Context context, String accountId, final LoginCallback<ApiResponse> callback) {
        LoginApi.getInstance().logout(context, accountId, new LoginCallback() {
            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onFailed(Throwable error) {
                LoginHelper.getLoginService().onLogout(context);
                if (callback != null) {
                    callback.onFailed(error);
                }
            }

            @Override
            public void onSuccess(Object data) {
                // data is cast to ApiResponse, so the logout call must deliver that type on
                // success.
                onLogoutSuccess((ApiResponse) data);
            }

            public void onLogoutSuccess(ApiResponse data) {
                LoginHelper.getLoginService().onLogout(context);
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        });
    }

    /**
     * Type 1 goes to the binding listener and 2 to the login listener; any other code is ignored,
     * as is a null listener, and the listener stays stored after being called.
     */
    public void dispatchCallback(int type, Object object) {
        LoginResultListener loginResultListener = null;
        switch (type) {
            case 1:
                loginResultListener = bindTelCallback;
                break;
            case 2:
                loginResultListener = loginCallback;
                break;
        }
        if (loginResultListener != null) {
            loginResultListener.onComplete(object);
        }
    }

    public void startLoginWithCallback(Context context, LoginResultListener listener) {
        this.loginCallback = listener;
        JFLoginActivity.startLoginWithCode(context, 2);
    }

    public void startBindTelephone(Context context, LoginResultListener listener) {
        this.bindTelCallback = listener;
        JFBindTelActivity.start(context, 1);
    }
}
