package com.norvarel.open.biz.login.activity;

/**
 * WeChat's answer to an auth request, posted on EventBus by the app's wxapi.WXEntryActivity: the
 * auth code, empty unless errCode is 0 (BaseResp.ErrCode).
 */
public class WechatAuthEvent {
    public String code;
    public int errCode;

    public WechatAuthEvent(String code, int errCode) {
        this.code = code;
        this.errCode = errCode;
    }
}
