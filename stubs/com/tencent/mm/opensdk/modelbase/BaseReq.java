// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk:wechat-sdk-android-without-mta), a
// sign-in SDK kept as a stand-in because the served SDK hands an auth request to the WeChat app,
// which isn't on this host: a request to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
