// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk:wechat-sdk-android-without-mta), a
// sign-in SDK kept as a stand-in because the served SDK hands an auth request to the WeChat app,
// which isn't on this host: the app's handle on WeChat.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    /**
     * Hands WeChat's answer carried by intent to handler; false if intent carries none.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
