/*
 * Page 2, where a single button asks the screen for one-tap login. bindData lays the host's logo,
 * title and button background from LoginUiConfig over the layout's defaults, and shows the
 * carrier's agreement instead of the usual one. login only tracks the tap and calls the listener.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.open.biz.login.ui.LoginResources;
import com.norvarel.open.biz.login.ui.LoginUiConfig;
import com.norvarel.open.biz.login.ui.util.HolderUtil;
import com.norvarel.open.biz.login.ui.util.LoginHelper;
import com.norvarel.open.biz.login.ui.util.LoginTracker;

/**
 * Page 2: one-tap login with the SIM's number, under the carrier's terms.
 */
public class FastLoginViewHolder extends V2BaseLoginViewHolder {

    @BindView(LoginResources.Id.iv_fast_logo)
    ImageView ivLogo;
    @BindView(LoginResources.Id.tv_fast_title)
    TextView tvTitle;
    @BindView(LoginResources.Id.btn_fast_login)
    Button btnLogin;

    public FastLoginViewHolder(Context context, View contentView, LoginPageListener listener) {
        // Index 2 of loginPaths, so bindData finds ownPage 2 and hides WAY_LINKS[2], the
        // fast-login link.
        this.pagePath = LoginTracker.loginPaths[2];
        super.init(context, contentView, listener);
    }

    @Override
    public void bindData() {
        super.bindData();
        LoginUiConfig config = LoginHelper.getConfigService();
        // A zero resource or an empty title means the host set none, so the layout's own logo and
        // title stay.
        if (config.getFastLoginDrawable() != 0) {
            ivLogo.setImageResource(config.getFastLoginDrawable());
        }
        if (!TextUtils.isEmpty(config.getFastLoginTitle())) {
            tvTitle.setText(config.getFastLoginTitle());
        }
        if (confirmBackgroundRes != 0) {
            btnLogin.setBackgroundResource(confirmBackgroundRes);
        }
        HolderUtil.setCarrierAgreementText(tvProtocol, "fast_login");
    }

    @OnClick(LoginResources.Id.btn_fast_login)
    public void login() {
        LoginTracker.trackAccountEvent(pagePath, "login_click");
        if (listener != null) {
            listener.onFastLogin();
        }
    }
}
