/*
 * Page 3, where one button starts WeChat login through the screen's listener; bindData adds the
 * usual agreement text to the base's other-way links.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.open.biz.login.ui.LoginResources;
import com.norvarel.open.biz.login.ui.util.HolderUtil;
import com.norvarel.open.biz.login.ui.util.LoginTracker;

/**
 * Page 3: login through WeChat.
 */
public class WechatLoginViewHolder extends V2BaseLoginViewHolder {

    @BindView(LoginResources.Id.btn_wechat_login)
    Button btnLogin;

    public WechatLoginViewHolder(Context context, View contentView, LoginPageListener listener) {
        // Index 3 makes bindData hide WAY_LINKS[3], the WeChat link, on this page.
        this.pagePath = LoginTracker.loginPaths[3];
        super.init(context, contentView, listener);
    }

    @Override
    public void bindData() {
        super.bindData();
        HolderUtil.setAgreementText(tvProtocol, "wechat_login");
    }

    @OnClick(LoginResources.Id.btn_wechat_login)
    public void login() {
        // The tap is tracked before the listener check, so it is counted even when no listener is
        // set.
        LoginTracker.trackAccountEvent(pagePath, "login_click");
        if (listener != null) {
            listener.onWeixinLogin();
        }
    }
}
