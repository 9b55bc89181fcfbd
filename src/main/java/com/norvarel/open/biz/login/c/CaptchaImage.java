package com.norvarel.open.biz.login.c;

/**
 * A picture captcha: the image as Base64 text and its id.
 */
public class CaptchaImage {
    public String image;
    public int id;
}
