package com.norvarel.open.biz.login.ui;

/**
 * Told by LoginManager.dispatchCallback when a login or phone binding it started has finished.
 */
public interface LoginResultListener {
    void onComplete(Object result);
}
