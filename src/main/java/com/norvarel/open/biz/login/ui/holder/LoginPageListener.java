package com.norvarel.open.biz.login.ui.holder;

/**
 * What the login pages ask of their screen.
 */
public interface LoginPageListener {
    void onWeixinLogin();

    void onLoginWay(int index);

    void onLoginWayWithPhone(int index, String phone);

    void onPasswordLogin(String account, String password);

    void onFastLogin();
}
