// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk:wechat-sdk-android-without-mta), a
// sign-in SDK kept as a stand-in because the served SDK hands an auth request to the WeChat app,
// which isn't on this host: the auth request and its answer, which carries the auth code.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;
    }
}
