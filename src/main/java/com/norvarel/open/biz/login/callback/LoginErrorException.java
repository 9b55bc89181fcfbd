package com.norvarel.open.biz.login.callback;

/**
 * A WeChat authorisation that gave no code: 1002 WeChat not installed, 1003 request failed, 1004
 * cancelled by the user, 1005 refused.
 */
public class LoginErrorException extends Exception {
    public int errorCode;

    public LoginErrorException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
