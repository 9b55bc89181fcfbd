/*
 * Single-method callback passing a status code with typed data.
 */
package com.quaveza.gcenter.sdk.interfaces;

public interface ICallBack<T> {
    void onCallBack(int code, T data);
}
