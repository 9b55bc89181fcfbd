/*
 * Pager adapter for the login screen with one page per TAB_KEYS entry: phone code, account and
 * password, fast login, WeChat and history. instantiateItem inflates each page's layout, creates
 * its holder, binds views into it and caches both by position in pageViews and holders. The other
 * methods act on that cache: they resume a holder on selection, push a phone number into page 0
 * and pause every holder on release. History data from setAccounts and setCurrentAccount reaches
 * the history page only if it is set before position 4 is instantiated.
 */
package com.norvarel.open.biz.login.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.open.biz.login.c.HistoryLoginData;
import com.norvarel.open.biz.login.ui.LoginResources;
import com.norvarel.open.biz.login.ui.config.LoginConfig;
import com.norvarel.open.biz.login.ui.holder.AccountLoginViewHolder;
import com.norvarel.open.biz.login.ui.holder.BaseLoginHolder;
import com.norvarel.open.biz.login.ui.holder.FastLoginViewHolder;
import com.norvarel.open.biz.login.ui.holder.HistoryLoginViewHolder;
import com.norvarel.open.biz.login.ui.holder.LoginPageListener;
import com.norvarel.open.biz.login.ui.holder.PhoneLoginViewHolder;
import com.norvarel.open.biz.login.ui.holder.WechatLoginViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginPagerAdapter extends PagerAdapter {

    public static final String[] TAB_KEYS = {
            "tel_login",
            "account_login",
            "fast_login",
            "wechat_login",
            "history_login"
    };

    /**
     * Titles for positions 0 to 3; the history page has none here.
     */
    public static final String[] TAB_TITLES = {"手机验证码", "账号密码", "一键登录", "微信登录"};

    private List<String> otherWays;
    private Context context;
    private Map<Integer, View> pageViews;
    private Map<Integer, BaseLoginHolder> holders;
    private LoginPageListener loginListener;

    /**
     * These three are read once from LoginConfig in the constructor, so later changes to
     * LoginConfig are not seen.
     */
    private String tertiaryKey;
    private String primaryKey;
    private boolean secondaryKey;
    private List<HistoryLoginData.LoginItem> accounts;
    private String currentAccount;

    /**
     * Counts page selections for this adapter instance only; each selection writes the running
     * total to preferences.
     */
    private int selectCount = 0;

    /**
     * A null list is replaced by an empty one, so otherWays is never null after this constructor.
     */
    public LoginPagerAdapter(Context context, List otherWays) {
        this(context);
        this.otherWays = otherWays;
        if (this.otherWays == null) {
            this.otherWays = new ArrayList<>();
        }
    }

    public LoginPagerAdapter(Context context) {
        this.context = context;
        pageViews = new HashMap<>(TAB_KEYS.length);
        holders = new HashMap<>(TAB_KEYS.length);
        primaryKey = LoginConfig.primaryKey;
        secondaryKey = LoginConfig.secondaryKey;
        tertiaryKey = LoginConfig.tertiaryKey;
    }

    public LoginPagerAdapter setListener(LoginPageListener loginListener) {
        this.loginListener = loginListener;
        return this;
    }

    /**
     * After clearing, onPageSelected and fillPhone find no holder until pages are instantiated
     * again.
     */
    public void releaseHolders() {
        BaseLoginHolder holder;
        if (holders != null && holders.size() > 0) {
            for (int position : holders.keySet()) {
                holder = holders.get(position);
                holder.onPause();
            }
        }
        holders.clear();
    }

    public void onPageSelected(int position) {
        // For example, the third selection on a new adapter stores 3 under key_select_num,
        // overwriting whatever an earlier adapter stored.
        selectCount++;
        PreferenceUtil.putValue(context, "key_select_num", selectCount);

        if (holders != null && position >= 0 && holders.get(position) != null) {
            BaseLoginHolder currentHolder = holders.get(position);
            currentHolder.onResume();
        }
    }

    public void setCurrentAccount(String currentAccount) {
        this.currentAccount = currentAccount;
    }

    public void setAccounts(List<HistoryLoginData.LoginItem> accounts) {
        this.accounts = accounts;
    }

    public void fillPhone(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            // Position 0 always gets a PhoneLoginViewHolder in instantiateItem, so the cast holds;
            // nothing happens if that page is not yet instantiated or the number is empty.
            if (holders != null && holders.containsKey(0)) {
                PhoneLoginViewHolder holder = (PhoneLoginViewHolder) holders.get(0);
                holder.edtLoginPhone.setText(phoneNumber);
            }
        }
    }

    @Override
    public int getCount() {
        // One page per TAB_KEYS entry.
        return TAB_KEYS.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison
        // suffices.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View pageView;
        BaseLoginHolder holder;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Positions 1 to 4 each have a branch; position 0 and any other value fall through to the
        // phone page.
        if (position == 4) { // 历史登录
            pageView = inflater.inflate(LoginResources.Layout.view_history_login, container, false);
            holder = new HistoryLoginViewHolder(context, pageView, loginListener, accounts, currentAccount);
        } else if (position == 3) { // 微信登录
            pageView = inflater.inflate(LoginResources.Layout.view_wechat_login, container, false);
            holder = new WechatLoginViewHolder(context, pageView, loginListener);
        } else if (position == 2) { // 一键登录
            pageView = inflater.inflate(LoginResources.Layout.view_fast_login, container, false);
            holder = new FastLoginViewHolder(context, pageView, loginListener);
        } else if (position == 1) { // 账号密码登录
            pageView = inflater.inflate(LoginResources.Layout.view_account_login, container, false);
            holder = new AccountLoginViewHolder(context, pageView, loginListener);
        } else { // 手机验证码登录
            pageView = inflater.inflate(LoginResources.Layout.view_phone_login, container, false);
            holder = new PhoneLoginViewHolder(context, pageView, loginListener);
        }

        // Binding must come first so the holder's view fields are set before bindData runs.
        ButterKnife.bind(holder, pageView);
        holder.bindData();

        pageViews.put(position, pageView);
        holders.put(position, holder);
        if (container.getChildCount() == 0) {
            container.addView(pageView);
        } else {
            // Inserting the phone page at index 0 keeps it first among the container's children
            // when other pages were added before it.
            if (position == 0) {// 手机验证码登录
                container.addView(pageView, 0);
            } else {
                container.addView(pageView);
            }
        }
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view leaves the container, but it stays in pageViews and its holder stays in holders.
        container.removeView((View) object);
    }
}
