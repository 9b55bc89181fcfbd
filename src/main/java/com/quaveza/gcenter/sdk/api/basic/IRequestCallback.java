/*
 * Receives one request's outcome: a result, a BasicApiException or a cancellation.
 */
package com.quaveza.gcenter.sdk.api.basic;

public interface IRequestCallback<T> {
    void onSuccess(T result);

    void onFailed(BasicApiException ex);

    void onCancel();
}
