/*
 * Adapts an ActionCallback to the LoginResultListener that LoginManager's login-with-callback flow
 * takes. On completion it passes the stored callback and the result to LoginBridge.notifyLogin,
 * which builds the page's answer.
 */
package com.norvarel.open.qbase.bridge;

import com.norvarel.framework.core.callback.ActionCallback;
import com.norvarel.open.biz.login.ui.LoginResultListener;

final class LoginInfoCallback implements LoginResultListener {

    private final ActionCallback callback;

    private LoginInfoCallback(ActionCallback callback) {
        this.callback = callback;
    }

    public static LoginResultListener wrap(ActionCallback callback) {
        return new LoginInfoCallback(callback);
    }

    @Override
    public void onComplete(Object result) {
        LoginBridge.notifyLogin(this.callback, result);
    }
}
