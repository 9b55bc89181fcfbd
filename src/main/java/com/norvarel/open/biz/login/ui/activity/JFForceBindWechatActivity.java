/*
 * Completes a phone login through WeChat. The screen reads the phone number and a login judge from
 * the launching intent, then starts the WeChat bind screen for a result. When a code comes back,
 * it logs in with that code plus those two values. A successful login stores the token, member id
 * and nickname through the login service, reports the member id to InnoMain, sets RESULT_OK and
 * notifies the login service. The phone number and login judge survive recreation through
 * onSaveInstanceState and restoreState. Both the close handler and the back handler simply finish
 * the screen.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.inno.innosdk.pb.InnoMain;
import com.norvarel.open.biz.account.UserInfo;
import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.model.LoginResult;
import com.norvarel.open.biz.login.repository.ApiResult;
import com.norvarel.open.biz.login.repository.LoginApiException;
import com.norvarel.open.biz.login.ui.LoginResources;
import com.norvarel.open.biz.login.ui.base.LoginBaseActivity;
import com.norvarel.open.biz.login.ui.util.LoginHelper;

import java.util.HashMap;

/**
 * to bind wechat
 */
public class JFForceBindWechatActivity extends LoginBaseActivity {
    private String telNumber;
    private String loginJudge;
    @BindView(LoginResources.Id.iv_close)
    ImageView ivClose;
    private String webNeedToken;
    private boolean fromWeb;

    @BindView(LoginResources.Id.tv_last_step)
    TextView laststep;
    @BindView(LoginResources.Id.btn_bind_wechat)
    Button bindWechat;

    @Override
    public void initParams() {
        super.initParams();
        Intent intent = getIntent();
        // These four values are read from the intent extras, but only the first two are written to
        // the saved state.
        telNumber = intent.getStringExtra("extra_tel");
        loginJudge = intent.getStringExtra("key_login_judge");
        webNeedToken = intent.getStringExtra("KEY_WEB_NEED_TOKEN_CALLBACK");
        fromWeb = intent.getBooleanExtra("key_is_from_web", false);
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // When there is no saved bundle, the fields keep the values they already hold.
        if(savedInstanceState != null) {
            telNumber = savedInstanceState.getString("extra_tel");
            loginJudge = savedInstanceState.getString("key_login_judge");
        }
    }

    @Override
    public int getLayoutId() {
        return LoginResources.Layout.account_activity_wechat_bind;
    }

    @OnClick(2131558577)
    public void back(View view) {
        finish();
    }

    @OnClick(2131558580)
    public void bindWechat(View view) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("should_load_member", false);
        // Request code 1009 is the one onActivityResult matches in order to pick up the WeChat
        // code.
        JFBindWechatActivity.startForResult(this, "", 1009);
    }

    @OnClick(2131558549)
    public void closePage(View view) {
        finish();
    }

    @Override
    protected void initContentView() {
        super.initContentView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a result other than OK, goes to the superclass, so a
        // cancelled bind screen shows no toast here.
        if(requestCode == 1009 && resultCode == RESULT_OK) {
            String wechatCode = data.getStringExtra("wechat_code");
            // An empty or missing code shows a failure toast and does not call the login API.
            if(TextUtils.isEmpty(wechatCode)) {
                LoginHelper.showToast(getApplicationContext(), "微信登录失败，请稍候重试");
            } else {
                loginWithWechatCode(wechatCode);
            }
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void loginWithWechatCode(String wechatCode) {
        // The phone number and login judge from the intent or the saved state are sent together
        // with the code.
        LoginApi.getInstance().loginByWechatWithPhone(this, wechatCode, telNumber, loginJudge, new LoginCallback<ApiResult<LoginResult>>() {
            @Override
            public void onSuccess(ApiResult<LoginResult> result) {
                UserInfo userInfo = new UserInfo();
                userInfo.setToken(result.data.getToken());
                userInfo.setMemberId(result.data.getMemberId());
                // The nickname is copied only when the result carries user info. The token and
                // member id are copied unconditionally.
                if (result.data.getUserInfo() != null) {
                    userInfo.setNickname(result.data.getUserInfo().getNickname());
                }
                LoginHelper.getLoginService().updateUserInfo(JFForceBindWechatActivity.this, userInfo);
                HashMap<String, Object> map = new HashMap<>(16);
                map.put("member_id", userInfo.getMemberId());
                map.put("action", "wechat_login");
                InnoMain.changeValueMap(map);
                // The result is set before the hand-off to onLogin; this method does not finish
                // the screen itself.
                setResult(RESULT_OK);
                LoginHelper.getLoginService().onLogin(JFForceBindWechatActivity.this, "wechat_login");
            }

            @Override
            public void onFailed(Throwable throwable) {
                // LoginApiException failures are shown through LoginHelper.showError. Any other
                // throwable produces a generic connection-failure toast.
                if (throwable instanceof LoginApiException) {
                    LoginHelper.showError(JFForceBindWechatActivity.this, throwable);
                } else {
                    LoginHelper.showToast(JFForceBindWechatActivity.this, "连接失败，请稍后重试");
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the two values that restoreState reads back, using the same keys as the intent
        // extras.
        outState.putString("extra_tel", telNumber);
        outState.putString("key_login_judge", loginJudge);
        super.onSaveInstanceState(outState);
    }
}
