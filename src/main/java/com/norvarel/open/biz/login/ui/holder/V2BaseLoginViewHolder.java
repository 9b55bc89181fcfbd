/*
 * Base of each login page. init copies the host's look from LoginUiConfig into fields the pages
 * read, and bindData shows or hides the links to the other login ways. A tap on such a link, wired
 * by the base binding, comes back through toLoginWay to the screen's listener. tvProtocol and
 * llOtherWays are package-private so the binding classes can fill them; llOtherWays may stay null.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norvarel.open.biz.login.ui.LoginResources;
import com.norvarel.open.biz.login.ui.LoginUiConfig;
import com.norvarel.open.biz.login.ui.adapter.LoginPagerAdapter;
import com.norvarel.open.biz.login.ui.util.LoginHelper;
import com.norvarel.open.biz.login.ui.util.LoginTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A login page: the host's look (LoginUiConfig), the agreement text and a row of links to the
 * other login ways the host offers. A page sets pagePath (a LoginTracker.loginPaths entry) before
 * init.
 */
public abstract class V2BaseLoginViewHolder implements BaseLoginHolder {
    protected Context context;
    protected View contentView;
    protected LoginPageListener listener;
    protected String pagePath;

    TextView tvProtocol;
    View llOtherWays;

    /**
     * 0 means the host set no button background, and pages then keep the layout's own.
     */
    protected int confirmBackgroundRes;
    protected int cursorDrawableRes;
    protected int confirmTextRes;
    protected int accentColorRes;
    protected boolean hideTitle;
    protected boolean countdownEnabled = true;

    public void init(Context context, View contentView, LoginPageListener listener) {
        this.context = context;
        this.contentView = contentView;
        this.listener = listener;
        LoginUiConfig config = LoginHelper.getConfigService();
        confirmBackgroundRes = config.getLoginButtonBackground();
        cursorDrawableRes = config.getEditCursor();
        accentColorRes = config.getHighLightTextColor() != 0 ? config.getHighLightTextColor() : LoginResources.ColorRes.login_light_color;
    }

    /**
     * Shows a link for each way the host offers, except this page's own.
     */
    @Override
    public void bindData() {
        List<String> ways = new ArrayList<>(LoginHelper.getLoginWayList());
        ways.addAll(LoginHelper.getOtherWayList());
        // This is -1 when pagePath is not in loginPaths, and then no link is hidden as this page's
        // own.
        int ownPage = Arrays.asList(LoginTracker.loginPaths).indexOf(pagePath);
        for (int page = 0; page < WAY_LINKS.length; page++) {
            // A layout without a given link returns null and is skipped, so a page may carry only
            // some of the links.
            View link = contentView.findViewById(WAY_LINKS[page]);
            if (link != null) {
                // The code uses one index for WAY_LINKS, TAB_KEYS and loginPaths, so the three
                // must list pages in the same order. For the account page ownPage is 1, so
                // tv_way_account is hidden even when its key is offered.
                boolean offered = page != ownPage && ways.contains(LoginPagerAdapter.TAB_KEYS[page]);
                link.setVisibility(offered ? View.VISIBLE : View.GONE);
            }
        }
    }

    static final int[] WAY_LINKS = {LoginResources.Id.tv_way_tel, LoginResources.Id.tv_way_account,
            LoginResources.Id.tv_way_fast, LoginResources.Id.tv_way_wechat};

    public void toLoginWay(int page) {
        LoginTracker.trackAccountEvent(pagePath, "to_" + LoginPagerAdapter.TAB_KEYS[page]);
        if (listener != null) {
            listener.onLoginWay(page);
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    /**
     * Hides the links to the other ways, behind the page's own "other ways" button.
     */
    public void showLoginOptions() {
        if (llOtherWays != null) {
            llOtherWays.setVisibility(View.GONE);
        }
    }

    public void showOtherLoginWays() {
        if (llOtherWays != null) {
            llOtherWays.setVisibility(View.VISIBLE);
        }
    }
}
