package com.norvarel.open.biz.login.ui.holder;

/**
 * One page of the login pager.
 */
public interface BaseLoginHolder {
    void bindData();

    void onResume();

    void onPause();
}
