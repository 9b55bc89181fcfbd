// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk:wechat-sdk-android-without-mta), a
// sign-in SDK kept as a stand-in because the served SDK hands an auth request to the WeChat app,
// which isn't on this host. The handle it makes plays the WeChat app: an auth request is answered
// at once, approved by this device's WeChat user (an open id made once per install), by starting
// the asking app's <package>.wxapi.WXEntryActivity with the answer, as WeChat answers. The auth
// code is "<open id>.<nonce>", which the stand-in account server reads.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context, appId);
    }

    private static class StandInApi implements IWXAPI {
        private static final String EXTRA_CODE = "wechat.code";
        private static final String EXTRA_STATE = "wechat.state";
        private static final String EXTRA_ERR = "wechat.errCode";
        private static final String EXTRA_TRANSACTION = "wechat.transaction";

        private final Context context;
        private final String appId;

        StandInApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            return !TextUtils.isEmpty(appId);
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof SendAuth.Req) || TextUtils.isEmpty(appId)) {
                return false;
            }
            String app = context.getPackageName();
            Intent answer = new Intent()
                    .setClassName(app, app + ".wxapi.WXEntryActivity")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(EXTRA_ERR, BaseResp.ErrCode.ERR_OK)
                    .putExtra(EXTRA_CODE, openId() + "." + UUID.randomUUID().toString().replace("-", ""))
                    .putExtra(EXTRA_STATE, ((SendAuth.Req) req).state)
                    .putExtra(EXTRA_TRANSACTION, req.transaction);
            context.startActivity(answer);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR)) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR, 0);
            resp.code = intent.getStringExtra(EXTRA_CODE);
            resp.state = intent.getStringExtra(EXTRA_STATE);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }

        private String openId() {
            SharedPreferences prefs = context.getSharedPreferences("wechat_standin", Context.MODE_PRIVATE);
            String openId = prefs.getString("open_id", null);
            if (openId == null) {
                openId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("open_id", openId).apply();
            }
            return openId;
        }
    }
}
