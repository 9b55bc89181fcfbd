package com.norvarel.open.biz.login.c;

/**
 * An SMS code was sent: the id of that send and the number of digits of the code.
 */
public class CaptchaResult {
    public int captchaId;
    public int codeLength;
}
