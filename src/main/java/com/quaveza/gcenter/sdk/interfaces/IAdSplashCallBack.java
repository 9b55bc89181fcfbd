/*
 * Reports a splash ad's outcome: success, or failure with a message.
 */
package com.quaveza.gcenter.sdk.interfaces;

public interface IAdSplashCallBack {
    void success();

    void failure(String msg);
}
