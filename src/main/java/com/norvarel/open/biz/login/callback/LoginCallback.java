package com.norvarel.open.biz.login.callback;

/**
 * The outcome of an account request, delivered on the main thread.
 */
public interface LoginCallback<T> {
    void onSuccess(T result);

    void onFailed(Throwable error);

    void onCancel();
}
