/*
 * Builds the history-login screen: for each saved login item it inflates a row into a container,
 * and tapping a row starts a login path chosen by the item's login type string. Phone, WeChat and
 * one-step types are handed to the page listener from V2BaseLoginViewHolder, while the qtt type
 * calls LoginApi directly and closes the hosting Activity on success. The constructor only stores
 * the items and warning text; bindData reads them together with the bound view fields to build the
 * rows, the optional warning line and the other-login button.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.framework.core.utils.KeyboardUtils;
import com.norvarel.open.biz.account.UserInfo;
import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.c.HistoryLoginData;
import com.norvarel.open.biz.login.repository.LoginResult;
import com.norvarel.open.biz.login.ui.LoginResources;
import com.norvarel.open.biz.login.ui.util.HolderUtil;
import com.norvarel.open.biz.login.ui.util.LoginTracker;
import com.norvarel.open.biz.login.ui.widget.touch.ButtonTouchListener;
import com.norvarel.qukan.ui.imageloader.ImageLoader;

import java.util.List;

public class HistoryLoginViewHolder extends V2BaseLoginViewHolder {
    /**
     * Saved accounts in display order; when this is null or empty, bindData adds no rows.
     */
    private final List<HistoryLoginData.LoginItem> loginItems;
    /**
     * Optional notice; when null or empty, bindData leaves the warning view as the layout defines
     * it.
     */
    private String warningText;

    @BindView(LoginResources.Id.tv_other_login)
    Button tvOtherLogin;
    @BindView(LoginResources.Id.ll_history_login_container)
    LinearLayout ll_history_login_container;
    @BindView(LoginResources.Id.tv_history_login_warning)
    TextView tv_history_login_warning;

    /**
     * init runs before the items and warning are assigned, so they are only available to code that
     * runs later, such as bindData.
     */
    public HistoryLoginViewHolder(Context context, View contentView, LoginPageListener listener, List<HistoryLoginData.LoginItem> loginItems,String warningText) {
        super.init(context, contentView, listener);
        this.loginItems = loginItems;
        this.warningText = warningText;
    }

    @Override
    public void bindData() {
        super.bindData();
        if (null != loginItems && !loginItems.isEmpty()) {
            for (int i = 0; i < loginItems.size(); i++) {
                // Declared final so the click listener created in this iteration captures this
                // row's item and not a later one.
                final HistoryLoginData.LoginItem item = loginItems.get(i);
                // attachToRoot is false, so the container supplies only layout params and the
                // returned view is the row itself; the row is attached once, by addView below.
                LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(LoginResources.Layout.item_view_history_login, ll_history_login_container, false);
                ImageView ivAvatar = layout.findViewById(LoginResources.Id.iv_avatar);
                TextView tvAccountName = layout.findViewById(LoginResources.Id.tv_account_name);
                TextView tvAccountDescription = layout.findViewById(LoginResources.Id.tv_account_description);
                View viewTag = layout.findViewById(LoginResources.Id.view_tag);
                ImageLoader.with(context).asBitmap().url(item.getAvatarUrl()).into(ivAvatar);
                tvAccountName.setText(item.getAccountName());
                tvAccountDescription.setText(item.getDescription());
                // Only index 0 shows the tag view; with three items, rows 1 and 2 keep the
                // layout's default visibility.
                if (i == 0) {
                    viewTag.setVisibility(View.VISIBLE);
                }
                ll_history_login_container.addView(layout);

                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A String switch compares with equals, so a null login type throws
                        // NullPointerException when the row is tapped.
                        switch (item.getLoginType()) {
                            case "phone_login":
                                if (null != listener) {
                                    // The phone flow receives the saved phone number from the
                                    // item, so the user does not type it again.
                                    listener.onLoginWayWithPhone(0, item.getPhone());
                                }
                                break;
                            case "weixin_login":
                                if (null != listener) {
                                    listener.onWeixinLogin();
                                }
                                break;
                            case "qtt_login":
                                // Bypasses the listener; of the three callbacks only onSuccess
                                // does anything, and it closes the host only when the context is
                                // an Activity.
                                LoginApi.getInstance().login(context, new LoginCallback<LoginResult<UserInfo>>() {
                                    @Override
                                    public void onSuccess(LoginResult<UserInfo> loginResult) {
                                        if (context instanceof Activity) {
                                            ((Activity) context).finish();
                                        }
                                    }

                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onFailed(Throwable error) {
                                    }
                                }, false);
                                break;
                            case "one_step_login":
                                if (null != listener) {
                                    listener.onLoginWay(2);
                                }
                                break;
                            // Any unrecognised login type falls back to the same phone flow as
                            // phone_login.
                            default:
                                if (null != listener) {
                                    listener.onLoginWayWithPhone(0, item.getPhone());
                                }
                                break;
                        }
                    }
                });
            }
        }
        // TextUtils.isEmpty treats null as empty, so the warning appears only for real text.
        if (!TextUtils.isEmpty(warningText)){
            tv_history_login_warning.setVisibility(View.VISIBLE);
            tv_history_login_warning.setText(warningText);
        }

        tvOtherLogin.setOnTouchListener(new ButtonTouchListener());
        showLoginOptions();
        HolderUtil.setAgreementText(tvProtocol, "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the soft keyboard on every resume; tvOtherLogin only supplies the view the helper
        // needs.
        KeyboardUtils.hideKeyboard(tvOtherLogin);
    }

    @OnClick(LoginResources.Id.tv_other_login)
    public void toOtherLogin() {
        // Records the click under this page's path before the listener is asked for login way 0.
        LoginTracker.trackAccountEvent(pagePath, "to_other_click");
        if (null != listener) {
            listener.onLoginWay(0);
        }
    }

}
