package com.norvarel.open.biz.login.ui.common;

import com.norvarel.open.biz.login.ui.adapter.LoginPagerAdapter;

public class LoginConstants {
    /**
     * The login types reported to the host, by login page.
     */
    public static final String[] LOGIN_ACTIONS = LoginPagerAdapter.TAB_KEYS;
}
