/*
 * Callbacks through which the login UI reaches the host app for logout, customer service, clause
 * pages, login, and user-info reads and updates.
 */
package com.norvarel.open.biz.login.ui;

import android.content.Context;

import com.norvarel.open.biz.account.UserInfo;

public interface LoginActionListener {
    void onLogout(Context context);

    void toCustomerService(Context context);

    void toClause(Context context, int type, String url);

    void onLogin(Context context, String accountId);

    UserInfo getUserInfo();

    void updateUserInfo(Context context, UserInfo userInfo);
}
