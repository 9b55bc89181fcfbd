package com.norvarel.open.biz.login.repository;

/**
 * A successful answer of the account server: code 0, its message and the payload.
 */
public class LoginResult<T> {
    public int code;
    public String message;
    public T data;
}
