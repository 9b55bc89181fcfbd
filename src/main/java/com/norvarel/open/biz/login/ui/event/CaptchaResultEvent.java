package com.norvarel.open.biz.login.ui.event;

/**
 * Asks the login screen to show the page at index.
 */
public class CaptchaResultEvent {
    public int index;
}
