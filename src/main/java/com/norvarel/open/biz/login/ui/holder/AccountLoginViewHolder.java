/*
 * Page 1 of the login pager, where the user types an account and a password and taps login. The
 * constructor sets the tracking path before init. The binding class fills the view fields and
 * routes focus and click events to focusChange and login. login checks the input and then hands
 * the pair to the screen's LoginPageListener.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.norvarel.open.biz.login.ui.LoginResources;
import com.norvarel.open.biz.login.ui.util.HolderUtil;
import com.norvarel.open.biz.login.ui.util.LoginHelper;
import com.norvarel.open.biz.login.ui.util.LoginTracker;
import com.norvarel.open.biz.login.ui.widget.ClearEditText;

/**
 * Page 1: an account (phone or member id) and its password. context must be an Activity.
 */
public class AccountLoginViewHolder extends V2BaseLoginViewHolder {

    @BindView(LoginResources.Id.edt_login_account)
    ClearEditText edtAccount;
    @BindView(LoginResources.Id.edt_login_password)
    ClearEditText edtPassword;
    @BindView(LoginResources.Id.btn_account_login)
    Button btnLogin;

    public AccountLoginViewHolder(Context context, View contentView, LoginPageListener listener) {
        // Set before init so that the inherited bindData and every tracking call see this page's
        // path; bindData looks this value up to hide the link to this page.
        this.pagePath = LoginTracker.loginPaths[1];
        super.init(context, contentView, listener);
    }

    @Override
    public void bindData() {
        super.bindData();
        if (confirmBackgroundRes != 0) {
            btnLogin.setBackgroundResource(confirmBackgroundRes);
        }
        HolderUtil.setAgreementText(tvProtocol, "account_login");
    }

    /**
     * The binding installs its own focus listener on both inputs, so the widget's onFocusChange is
     * called here by hand to keep its clear icon right; only a gain of focus is tracked.
     */
    @OnFocusChange({LoginResources.Id.edt_login_account, LoginResources.Id.edt_login_password})
    public void focusChange(View view, boolean hasFocus) {
        ((ClearEditText) view).onFocusChange(view, hasFocus);
        if (hasFocus) {
            LoginTracker.trackInputClick(pagePath, view == edtAccount ? "account" : "password");
        }
    }

    @OnClick(LoginResources.Id.btn_account_login)
    public void login() {
        LoginTracker.trackAccountEvent(pagePath, "login_click");
        // The account is trimmed, so one made only of spaces counts as empty; the password is
        // taken exactly as typed.
        String account = edtAccount.getText().toString().trim();
        String password = edtPassword.getText().toString();
        if (TextUtils.isEmpty(account)) {
            LoginHelper.showToast(context, context.getString(LoginResources.Strings.login_account_empty));
            return;
        }
        if (LoginHelper.validatePassword((Activity) context, password, false) && listener != null) {
            listener.onPasswordLogin(account, password);
        }
    }
}
