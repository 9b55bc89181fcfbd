/*
 * Generic result callback: success carries a code and a result, failure only a code.
 */
package com.quaveza.gcenter.sdk.interfaces;

public interface IBaseCallBack<T> {
    void success(int code, T result);

    void failure(int code);
}
