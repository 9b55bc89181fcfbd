/*
 * Receives WeChat's callback intents, hands them to the WeChat API for dispatch, and finishes at
 * once without showing anything. An auth response travels on the default EventBus carrying its
 * code and error code.
 */
package com.zennevel.qtt.pool3d2048.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norvarel.open.biz.login.activity.WechatAuthEvent;
import com.norvarel.open.biz.login.config.LoginSdkConfig;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat answers the app here; an auth answer is posted as a WechatAuthEvent.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object is built with the login SDK's WeChat app id and kept for onNewIntent.
        api = WXAPIFactory.createWXAPI(this, LoginSdkConfig.getInstance().getWxAppId());
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() current for the new delivery.
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type are ignored.
        if (resp instanceof SendAuth.Resp) {
            EventBus.getDefault().post(new WechatAuthEvent(((SendAuth.Resp) resp).code, resp.errCode));
        }
    }
}
