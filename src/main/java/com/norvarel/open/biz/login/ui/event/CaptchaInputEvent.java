package com.norvarel.open.biz.login.ui.event;

/**
 * A typed SMS code and its phone, posted to log in with them.
 */
public class CaptchaInputEvent {
    public String captcha;
    public String phone;
    public int callType;
}
