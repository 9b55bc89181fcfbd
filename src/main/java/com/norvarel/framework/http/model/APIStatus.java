package com.norvarel.framework.http.model;

/**
 * Why a request failed: a code and message, and the failure itself when there was one.
 */
public class APIStatus<T> {

    public int code;
    public String message;
    public T data;
    public Throwable throwable;

    public APIStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public APIStatus(int code, String message, T data) {
        this(code, message);
        this.data = data;
    }
}
