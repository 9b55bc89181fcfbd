/*
 * Carries an API error code and message to IRequestCallback.onFailed, with -1 as the code when
 * none is given.
 */
package com.quaveza.gcenter.sdk.api.basic;

public class BasicApiException extends Exception {
    public int code;
    public String message;

    public BasicApiException(String message) {
        this(-1, message);
    }

    public BasicApiException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }
}
