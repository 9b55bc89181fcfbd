/*
 * Adapts an ActionCallback to the LoginResultListener that LoginManager's phone-binding flow
 * takes. On completion it passes the stored callback and the result to
 * LoginBridge.notifyBindPhone, which builds the page's answer.
 */
package com.norvarel.open.qbase.bridge;

import com.norvarel.framework.core.callback.ActionCallback;
import com.norvarel.open.biz.login.ui.LoginResultListener;

final class BindPhoneCallback implements LoginResultListener {

    private final ActionCallback callback;

    private BindPhoneCallback(ActionCallback callback) {
        this.callback = callback;
    }

    public static LoginResultListener wrap(ActionCallback callback) {
        return new BindPhoneCallback(callback);
    }

    @Override
    public void onComplete(Object result) {
        LoginBridge.notifyBindPhone(this.callback,result);
    }
}
