package com.norvarel.open.biz.login.ui.event;

/**
 * A login error code, posted after the error was shown.
 */
public class CaptchaEvent {
    public int code;
}
