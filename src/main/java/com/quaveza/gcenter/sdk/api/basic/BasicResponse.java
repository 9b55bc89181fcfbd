package com.quaveza.gcenter.sdk.api.basic;

/**
 * The game-center server's envelope: code 0 is success.
 */
public class BasicResponse<T> {
    public int code;
    public String message;
    public T data;
}
