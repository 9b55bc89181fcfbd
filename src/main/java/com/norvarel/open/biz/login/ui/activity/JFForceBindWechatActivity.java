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

import com.norvarel.open.biz.login.ui.LoginResources;
import com.norvarel.open.biz.login.ui.base.LoginBaseActivity;
import com.norvarel.open.biz.login.ui.util.LoginHelper;
import com.norvarel.qu.open.R;

/**
 * to bind wechat
 */
public class JFForceBindWechatActivity extends LoginBaseActivity {
    private String telNumber;
    private String loginJudge;
    @BindView(R.string.q_web_browser_default_title)
    ImageView ivClose;
    private String webNeedToken;
    private boolean fromWeb;

    @BindView(com.heitu.na.zq2048.R.string.text_get_public)
    TextView laststep;
    @BindView(R.string.text_release_jump)
    Button bindWechat;

    /**
     * Reads the phone number, login judge, web token callback and from-web flag from the launch
     * intent. Missing strings stay null and fromWeb defaults to false.
     */
    @Override
    public void initParams() {
        super.initParams();
        Intent intent = getIntent();
        telNumber = intent.getStringExtra("extra_tel");
        loginJudge = intent.getStringExtra("key_login_judge");
        webNeedToken = intent.getStringExtra("KEY_WEB_NEED_TOKEN_CALLBACK");
        fromWeb = intent.getBooleanExtra("key_is_from_web", false);
    }

    /**
     * Only the phone number and login judge are restored here. webNeedToken and fromWeb are not
     * written in onSaveInstanceState.
     */
    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        if(savedInstanceState != null) {
            telNumber = savedInstanceState.getString("extra_tel");
            loginJudge = savedInstanceState.getString("key_login_judge");
        }
    }

    @Override
    public int getLayoutId() {
        return LoginResources.layout.account_activity_wechat_bind;
    }

    @OnClick(2131558577)
    public void back(View view) {
        finish();
    }

    @OnClick(2131558580)
    public void bindWechat(View view) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("should_load_member", false);
        // Request code 1009 must match the check in onActivityResult, the only place the returned
        // WeChat code is read.
        JFBindWechatActivity.start2(this, "", 1009);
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
        // Any other request code or a non-OK result goes to the superclass. A RESULT_OK with a
        // null or empty wechat_code shows a toast instead of logging in.
        if(requestCode == 1009 && resultCode == RESULT_OK) {
            String wechatCode = data.getStringExtra("wechat_code");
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
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read back in restoreState.
        outState.putString("extra_tel", telNumber);
        outState.putString("key_login_judge", loginJudge);
        super.onSaveInstanceState(outState);
    }
}
