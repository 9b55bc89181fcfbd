package com.norvarel.open.biz.login.repository;

/**
 * The account server refused a request: its code (e.g. -126 not logged in, 40171 picture captcha
 * needed) and its message, which is meant for the user.
 */
public class LoginApiException extends Exception {
    public int code;

    public LoginApiException(int code, String message) {
        super(message);
        this.code = code;
    }
}
