package com.norvarel.bridge.base.apimodel;

/**
 * An answer to a page: errcode 0 with a payload, or an errcode and message.
 */
public class ResponseItem {
    public int errcode;
    public String errmsg;
    public Object payload;
}
