/*
 * Login screen that hosts a non-swipeable ViewPager of sign-in pages (telephone, account and
 * password, WeChat, fast login, history accounts) and turns each page's request into one shared
 * success or error path. The static start methods put extras on the Intent, and initParams and
 * prepareIntent read them back. initViews builds the pager, initListeners wires the page
 * callbacks, and loadData picks the first page. The code needs initViews to run before
 * initListeners and loadData, because both use loginAdapter and loginWays. Each login callback
 * ends in onLoginSuccess or handleLoginError, and currentWay is shared state that indexes the
 * pager pages, LoginPagerAdapter.TAB_KEYS and LoginTracker.loginPaths.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.inno.innosdk.pb.InnoMain;
import com.norvarel.framework.core.utils.ActivityStateUtil;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.KeyboardUtils;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.ui.dialog.GuestTipsDialog;
import com.norvarel.open.biz.account.UserInfo;
import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.callback.LoginErrorException;
import com.norvarel.open.biz.login.carrier.CarrierProvider;
import com.norvarel.open.biz.login.c.HistoryLoginData;
import com.norvarel.open.biz.login.model.LoginResult;
import com.norvarel.open.biz.login.repository.ApiResult;
import com.norvarel.open.biz.login.repository.LoginApiException;
import com.norvarel.open.biz.login.tracking.EventTracker;
import com.norvarel.open.biz.login.ui.LoginManager;
import com.norvarel.open.biz.login.ui.LoginResources;
import com.norvarel.open.biz.login.ui.adapter.LoginPagerAdapter;
import com.norvarel.open.biz.login.ui.base.LoginBaseActivity;
import com.norvarel.open.biz.login.ui.base.NetNoticeDialog;
import com.norvarel.open.biz.login.ui.common.LoginErrorHandler;
import com.norvarel.open.biz.login.ui.event.CaptchaEvent;
import com.norvarel.open.biz.login.ui.event.CaptchaInputEvent;
import com.norvarel.open.biz.login.ui.event.CaptchaResultEvent;
import com.norvarel.open.biz.login.ui.event.FinishCurrentEvent;
import com.norvarel.open.biz.login.ui.holder.LoginPageListener;
import com.norvarel.open.biz.login.ui.util.HolderUtil;
import com.norvarel.open.biz.login.ui.util.LoginHelper;
import com.norvarel.open.biz.login.ui.util.LoginTracker;
import com.norvarel.open.biz.login.ui.widget.SlowScroller;
import com.norvarel.open.biz.login.ui.widget.LoginViewPager;
import com.norvarel.open.biz.login.ui.widget.touch.ButtonTouchListener;
import com.norvarel.qu.open.R;
import com.norvarel.qukan.d.PopupManager;
import com.norvarel.qukan.d.PopupScopes.PopupScope;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录入口activity
 */
public class JFLoginActivity extends LoginBaseActivity implements View.OnClickListener, PopupScope {
    /**
     * Maps a LoginApiException code to the confirm-button text of the error dialog. It is filled
     * in the static block, and a code without an entry gets no dialog in handleLoginFailure.
     */
    public static final SparseArray<String> loginErrorMessages;
    public static final SparseArray<String> loginHints;

    /**
     * Ease-out curve handed to SlowScroller: with t = input - 1 it returns t^5 + 1. This gives 0
     * at input 0, 1 at input 1 and 0.96875 at input 0.5, so most of the movement happens early.
     */
    private static final Interpolator scrollInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float input) {
            input -= 1.0f;
            return input * (input * input * input * input) + 1.0f;
        }
    };

    /**
     * Plain entry point: from is "normal", with no jump to telephone login and no skip option.
     */
    public static void startLogin(Context context) {
        startLoginFrom(context, "normal");
    }

    /**
     * An autoLoginWay of -1 means no automatic login, since onResume only acts when the value is
     * 1.
     */
    public static void startLoginWithCode(Context context, int callbackCode) {
        startLoginWithCodeAndAutoWay(context, callbackCode, -1);
    }

    public static void startLoginWithCodeAndAutoWay(Context context, int callbackCode, int autoLoginWay) {
        Intent intent = new Intent(context, JFLoginActivity.class);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context
        // such as an application or service context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("callback_code", callbackCode);
        intent.putExtra("auto_login_way", autoLoginWay);
        context.startActivity(intent);
    }

    public static void startLoginFrom(Context context, String from) {
        startLoginFromWithTel(context, from, false);
    }

    public static void startLoginFromWithTel(Context context, String from, boolean toTelLogin) {
        startLoginWithOptions(context, from, toTelLogin, false);
    }

    /**
     * The three extras written here are read by prepareIntent, both at creation and again in
     * onNewIntent.
     */
    public static void startLoginWithOptions(Context context, String from, boolean toTelLogin, boolean showSkip) {
        Intent intent = new Intent(context, JFLoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("from", from);
        intent.putExtra("to_tel_login_immediate_key", toTelLogin);
        intent.putExtra("with_skip", showSkip);
        context.startActivity(intent);
    }
    @BindView(R.id.vp_login)
    LoginViewPager vpLogin;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.iv_close_left)
    ImageView ivCloseLeft;

    /**
     * Index of the selected login page, and also of LoginTracker.loginPaths and
     * LoginPagerAdapter.TAB_KEYS. It stays -1 until loadData, a page selection or onResume sets
     * it.
     */
    private int currentWay = -1;

    private boolean toTelLoginImmediate;
    private String loginTargetPage;
    private Bundle intentExtras;
    private String fromPage;
    private int callbackCode = -1;

    private int autoLoginWay = -1;

    private List<String> loginWays;
    private LoginPagerAdapter loginAdapter;
    private NetNoticeDialog loadingDialog;
    private boolean withSkip = false;
    private String historyLoginWarning;
    private boolean historyLoginOpen;
    /**
     * Guards the history-account lookup. The first of its three callbacks or the 2-second timeout
     * to run sets this flag and picks the page, and the later ones return at once.
     */
    private boolean historyCallbackHandled;
    private String defaultWay;
    private boolean isHideOther;
    private boolean isHideGuestTips;
    /**
     * Makes the automatic WeChat login in onResume run only once per activity instance, not on
     * every resume.
     */
    private boolean autoLoginPending = true;

    @Override
    protected void initSwipeBack() {
    }

    /**
     * Records leaving the page and resets the "key_select_num" preference to 0 before the normal
     * finish.
     */
    @Override
    public void finish() {
        if (intentExtras != null) {
            if (LoginHelper.isLoggedIn()) {
            }

            if (currentWay != -1 && LoginPagerAdapter.TAB_KEYS[currentWay] != null) {
            }
        }
        LoginTracker.trackAccountEvent("/page/login", "leave_login_page");
        PreferenceUtil.putValue(this, "key_select_num", 0);
        super.finish();
    }

    @Override
    public void initViews() {
        // loadLoginWays must run before the adapter is built, because the adapter takes the list.
        // Paging is disabled, so pages change only through setCurrentItem calls.
        super.initViews();
        ivClose.setOnTouchListener(new ButtonTouchListener());
        ivCloseLeft.setOnTouchListener(new ButtonTouchListener());
        loadLoginWays();
        loginAdapter = new LoginPagerAdapter(this, loginWays);
        vpLogin.setAdapter(loginAdapter);
        vpLogin.setPagingEnabled(false);
        setSlowScroller(vpLogin);
        showGuestTipsIfNeeded();
    }

    public LoginViewPager getViewPager() {
        return vpLogin;
    }

    /**
     * Dismisses the loading dialog, if one was ever created. Every success path, error path and
     * history outcome calls this first.
     */
    public void onHidden() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    /**
     * Fast login. On failure it drops back to page 0 before reporting, so the failure is tracked
     * under loginPaths[0]. The null check skips the callback once the views or adapter are gone.
     */
    public void loginFast() {
        LoginApi.getInstance().fastLogin(this, new LoginCallback<ApiResult<UserInfo>>() {
            @Override
            public void onSuccess(ApiResult<UserInfo> result) {
                UserInfo userModel = result.data;
                Log.i("qttTag", "onSuccess. userModel:" + userModel.toString());
                onLoginSuccess(userModel, "fast_login");
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFailed(Throwable throwable) {
                Log.i("qttTag", "onFailed");
                if (loginAdapter == null || vpLogin == null) {
                    return;  //解绑了，不需要回调展示。
                }
                currentWay = 0;
                vpLogin.setCurrentItem(0, false);
                handleLoginError(throwable, "", "fast_login");
            }

        });

    }

    /**
     * 登录，使用账号密码。
     */
    private void loginWithPassword(final String account, String password) {
        LoginApi.getInstance().loginByPassword(this, account, password, new LoginCallback<ApiResult<UserInfo>>() {
            @Override
            public void onSuccess(ApiResult<UserInfo> result) {
                UserInfo userModel = result.data;
                onLoginSuccess(userModel, "account_login");
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFailed(Throwable throwable) {
                handleLoginError(throwable, account, "account_login");
            }

        });
    }

    /**
     * The dialog's message comes from the exception and its confirm text is the hint from
     * loginErrorMessages. The type the dialog hands back is passed on to handleLoginApiError,
     * which treats type 1 differently from any other value.
     */
    private void showConfirmErrorDialog(final String account, final LoginApiException throwable, final String hint) {
        ConfirmResultDialog confirmResultDialog = new ConfirmResultDialog(this);
        confirmResultDialog.setTitle("").setDesc(throwable.getMessage()).setTitleImage(LoginResources.Icon.account_icon_login_error)
                .setCancelText("取消").setConfirmText(hint).setResultListener(
                type -> handleLoginApiError(throwable, account, type));
        PopupManager.show(this, confirmResultDialog);

    }

    /**
     * Creates one loading dialog lazily and reuses it. It is shown through PopupManager only while
     * the activity is not finishing and the dialog is not already showing.
     */
    public void showLoadingDialog(int loadType) {
        if (!isFinishing()) {
            if (loadingDialog == null) {
                loadingDialog = new NetNoticeDialog(this);
            }
            if (!loadingDialog.isShowing()) {
                PopupManager.show(this, loadingDialog);
            }
        }

    }

    /**
     * Shared failure path for every login method. With no network it only tracks the failure and
     * shows a toast, then returns before any dialog; that record joins its parts with a full-width
     * semicolon.
     */
    public void handleLoginError(Throwable e, String account, String loginType) {
        onHidden();
        String state = "登录失败";
        // 统计
        if (!NetworkUtil.isNetworkConnected(getApplicationContext())) {
            LoginTracker.trackLoginFail(LoginTracker.loginPaths[currentWay], loginType + "；" + "网络异常");
            LoginHelper.showToast(JFLoginActivity.this, "连接失败，请稍后重试");
            return;
        } else {
            // WeChat errors 1002 and 1004 get a fixed toast and a specific state text, and any
            // other code goes to LoginHelper.showError.
            if (e instanceof LoginErrorException) {
                // 微信-你已取消登录 用户取消和用户未安装微信都跳转这
                switch (((LoginErrorException) e).errorCode) {
                    case 1002:// 用户未安装微信
                        state = "微信-你还没有安装微信";
                        LoginHelper.showToast(JFLoginActivity.this, "你还没有安装微信");
                        break;
                    case 1004:// 用户取消
                        state = "微信-你已取消登录";
                        LoginHelper.showToast(JFLoginActivity.this, "你已取消登录");
                        break;

                    default:

                        LoginHelper.showError(this, e);
                        break;
                }
            } else if (e instanceof LoginApiException) {
                LoginHelper.showError(this, e);
            } else {
                LoginHelper.showToast(JFLoginActivity.this, "连接失败，请稍后重试");
            }
        }

        // The confirm dialog and the CaptchaEvent are reached only when LoginErrorHandler returns
        // true and the error is a LoginApiException.
        if (LoginErrorHandler.handle(this, e)) {
            if (e instanceof LoginApiException) {
                handleLoginFailure(account, e);
            }
        }
        // Example record: a telephone failure with message "m" and no special state is tracked as
        // "tel_login;m;登录失败".
        LoginTracker.trackLoginFail(LoginTracker.loginPaths[currentWay], loginType + ";" + e.getMessage() + ";" + state);
    }

    /**
     * Hides the keyboard so the dialog is not covered. For example, code 40105 shows a dialog
     * whose confirm text is "找回密码", and confirming it leads to openFindPassword.
     */
    private void handleLoginFailure(String account, Throwable e) {
        KeyboardUtils.hideKeyboard(findViewById(android.R.id.content));
        if (e instanceof LoginApiException) {
            LoginApiException exception = (LoginApiException) e;

            String loginHint = loginErrorMessages.get(exception.code);

            if (!TextUtils.isEmpty(loginHint) && ActivityStateUtil.isActivityAlive(this)) {
                if (exception.code == 40121) {
                    EventTracker.trackEvent("/page/account_login", "guide.show");
                }
                showConfirmErrorDialog(account, exception, loginHint);
            }
            // Posted for every LoginApiException, even when no dialog is shown, so that
            // subscribers get the error code.
            CaptchaEvent captchaEvent = new CaptchaEvent();
            captchaEvent.code = exception.code;
            EventBus.getDefault().post(captchaEvent);
        }
    }

    /**
     * Shared success path. The stored login type is what loadData reads on a later visit to pick
     * the first page. User info is saved before the login service's onLogin runs, and the caller's
     * callback is dispatched only when a callback_code extra was given.
     */
    public void onLoginSuccess(UserInfo userModel, String type) {
        onHidden();
        PreferenceUtil.putValue(this, "key_login_type", type);
        LoginTracker.trackAccountEvent("/page/login", "before_save");
        LoginHelper.getLoginService().updateUserInfo(this, userModel);
        LoginTracker.trackAccountEvent("/page/login", "login_success");
        LoginTracker.trackLoginSuccess(LoginTracker.loginPaths[currentWay], type);

        HashMap<String, Object> paramsMap = new HashMap<>(16);
        paramsMap.put("member_id", userModel.getMemberId());
        paramsMap.put("action", type);
        InnoMain.changeValueMap(paramsMap);

        setResult(RESULT_OK);
        LoginHelper.getLoginService().onLogin(this, type);

        PreferenceUtil.putBoolean(this, "has_logined_flag", true);

        if (callbackCode != -1) {
            LoginManager.getInstance().dispatchCallback(callbackCode, "");
        }
    }

    public void openFindPassword(String findAccount) {
        JFFindPwdActivity.start(this, findAccount);
    }

    /**
     * Stores the phone number in preferences before the request. On success the user model gets
     * login type 1 and the phone number before the common success handling.
     */
    public void loginWithTelephone(final String telephone, String captcha, int callType) {
        PreferenceUtil.putValue(this, "key_telephone", telephone);
        LoginApi.getInstance().loginByTelephone(this, telephone, captcha, callType, new LoginCallback<ApiResult<UserInfo>>() {
            @Override
            public void onSuccess(ApiResult<UserInfo> result) {
                UserInfo userModel = result.data;
                userModel.setLoginType(1);
                userModel.setPhone(telephone);
                onLoginSuccess(userModel, "tel_login");
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFailed(Throwable throwable) {
                handleLoginError(throwable, "", "tel_login");
            }
        });
    }

    @Override
    public int getLayoutId() {
        return LoginResources.Layout.account_activity_login_switch;
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Posted so that it runs after the pager has been attached. The null checks cover an
        // activity that was torn down in the meantime.
        vpLogin.post(new Runnable() {
            @Override
            public void run() {
                if (vpLogin == null || loginAdapter == null) {
                    return;
                }

                boolean register = isRegisterTarget(loginTargetPage);
                // The jump to the first page for telephone login or the "register" target.
                if (loginAdapter.getCount() > 0 && (toTelLoginImmediate || register)) {
                    vpLogin.setCurrentItem(0, false);
                    if (loginAdapter != null) {
                        vpLogin.postDelayed(new Runnable() {
                            @Override public void run() {
                                loginAdapter.onPageSelected(0);
                            }
                        }, 10);
                    }
                    currentWay = 0;
                }
            }
        });
        // Keeps currentWay in step with every page change and records a show event for the new
        // page.
        vpLogin.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentWay = position;
                if (loginAdapter != null) {
                    loginAdapter.onPageSelected(position);
                }
                reportCurrentWay();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        // Pages call back into the activity here to start a login or to switch page. The switch is
        // skipped once the activity is no longer alive.
        loginAdapter.setListener(new LoginPageListener() {
            @Override
            public void onWeixinLogin() {
                loginWithWechat();
            }

            @Override
            public void onLoginWay(int index) {
                if (ActivityStateUtil.isActivityAlive(JFLoginActivity.this) && vpLogin != null) {
                    vpLogin.setCurrentItem(index, false);
                }
            }

            @Override
            public void onLoginWayWithPhone(int index, String phone) {
                if (ActivityStateUtil.isActivityAlive(JFLoginActivity.this) && vpLogin != null) {
                    vpLogin.setCurrentItem(index, false);
                    loginAdapter.fillPhone(phone);
                }
            }

            @Override
            public void onPasswordLogin(String account, String password) {
                loginWithPassword(account, password);
            }

            @Override
            public void onFastLogin() {
                loginFast();

            }
        });
    }


    @Override
    public void loadData() {
        super.loadData();
        // A configured background (a non-zero resource) also makes the status bar translucent.
        // Only one of the two close buttons is made visible, depending on the configured position.
        int backgroundRes = LoginHelper.getConfigService().getLoginBackground();
        if (backgroundRes != 0) {
            findViewById(LoginResources.Id.rl_login_head).setBackgroundResource(backgroundRes);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        int closeImg = LoginHelper.getConfigService().getCloseImage();
        if (closeImg != 0) {
            ivCloseLeft.setImageResource(closeImg);
            ivClose.setImageResource(closeImg);
        }
        boolean closeAtLeftTop = LoginHelper.getConfigService().getClosePosition();
        if (closeAtLeftTop) {
            ivCloseLeft.setVisibility(View.VISIBLE);
        } else {
            ivClose.setVisibility(View.VISIBLE);
        }
        // The login type saved by onLoginSuccess, with "" when there is none.
        String type = PreferenceUtil.getString(this, "key_login_type", "");
        if (historyLoginOpen) {
            //first history login.
            showLoadingDialog(2);
            // History mode: fetch the accounts used before while a loading dialog is shown. No
            // accounts, a cancel, a failure or the timeout all lead to page 2 when WeChat is
            // enabled and page 0 otherwise; any accounts lead to page 4, filled with the accounts.
            LoginApi.getInstance().getHistoryAccounts(this, CarrierProvider.getInstance().getLoginParam(), new LoginCallback<ApiResult<HistoryLoginData>>() {
                @Override
                public void onSuccess(ApiResult<HistoryLoginData> result) {
                    if (historyCallbackHandled) {
                        return;
                    }
                    historyCallbackHandled = true;
                    onHidden();
                    HistoryLoginData data = result.data;
                    if (data == null || data.getAccounts() == null || data.getAccounts().isEmpty()) {
                        if (LoginApi.getInstance().isWechatEnabled()) {
                            currentWay = 2;
                        } else {
                            currentWay = 0;
                        }
                        applyDefaultWay();
                    } else {
                        currentWay = 4;
                        loginAdapter.setAccounts(data.getAccounts());
                        // The history_login_warning extra is passed to the adapter as the current
                        // account.
                        loginAdapter.setCurrentAccount(historyLoginWarning);
                        applyDefaultWay();
                    }
                }

                @Override
                public void onCancel() {
                    if (historyCallbackHandled) {
                        return;
                    }
                    historyCallbackHandled = true;
                    onHidden();
                    if (LoginApi.getInstance().isWechatEnabled()) {
                        currentWay = 2;
                    } else {
                        currentWay = 0;
                    }
                    applyDefaultWay();
                }

                @Override
                public void onFailed(Throwable throwable) {
                    if (historyCallbackHandled) {
                        return;
                    }
                    historyCallbackHandled = true;
                    onHidden();
                    if (LoginApi.getInstance().isWechatEnabled()) {
                        currentWay = 2;
                    } else {
                        currentWay = 0;
                    }
                    applyDefaultWay();
                }
            });
            // Timeout for the history lookup: if no callback has arrived within 2000 ms, the
            // default page is chosen as if the lookup had failed.
            vpLogin.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (historyCallbackHandled) {
                        return;
                    }
                    historyCallbackHandled = true;
                    onHidden();
                    if (LoginApi.getInstance().isWechatEnabled()) {
                        currentWay = 2;
                    } else {
                        currentWay = 0;
                    }
                    applyDefaultWay();
                }
            }, 2000);
        } else {
            // Page choice from the saved type. For example, with WeChat disabled and a saved type
            // of "account_login" that is in loginWays, the result is page 1.
            if (LoginApi.getInstance().isWechatEnabled()) {
                currentWay = 2;
            } else {
                currentWay = 0;
            }
            List<String> other = LoginHelper.getOtherWayList();
            if ("wechat_login".equals(type)) {
                currentWay = 3;
            } else if (loginWays.contains(type)) {
                if (LoginApi.getInstance().isWechatEnabled()) {
                    currentWay = 2;
                } else {
                    if ("account_login".equals(type)) {
                        currentWay = 1;
                    } else {
                        currentWay = 0;
                    }
                }
            } else if (other.contains(type)) {
                currentWay = 0;
            }

            // A default_way extra overrides the saved type. A key that is not in TAB_KEYS maps to
            // page 0.
            if (!TextUtils.isEmpty(defaultWay)) {
                currentWay = indexOfLoginWay(defaultWay);
            }

            // Page 2 is never shown when WeChat is disabled.
            if (currentWay == 2 && !LoginApi.getInstance().isWechatEnabled()) {
                currentWay = 0;
            }
            if (currentWay == -1) {
                currentWay = 0;
            }
            vpLogin.setCurrentItem(currentWay, false);
            if (loginAdapter != null) {
                // Same deferred onPageSelected call as in initListeners, so the adapter prepares
                // the chosen page even when the pager was already on it.
                vpLogin.postDelayed(new Runnable() {
                    @Override public void run() {
                        loginAdapter.onPageSelected(currentWay);
                    }
                }, 10);
            }
        }

        // Records entry to the page with the WeChat flag, the chosen page, the SIM card count, the
        // saved type and the default way.
        LoginTracker.trackEnterLogin(LoginApi.getInstance().isWechatEnabled(), currentWay, HolderUtil.getSimCardCount(), type, defaultWay);

        LoginTracker.trackAccountEvent("/page/login", "enter_login_page");
    }

    /**
     * Handles the button picked in the error dialog. Type 1 only records the close event for code
     * 40121. Any other type runs the action that matches the code: first page, customer service or
     * password recovery, which are the same codes that loginErrorMessages covers.
     */
    void handleLoginApiError(LoginApiException error, String account, int type) {
        if (type == 1) {
            switch (error.code) {
                case 40121:
                    EventTracker.trackEvent("/page/account_login", "guide.close");
                    break;
            }
            return;
        }
        switch (error.code) {
            case 40121:
                if (error.code == 40121) {
                    EventTracker.trackEvent("/page/account_login", "guide.login");
                }
                switchToFirstPage();
                break;
            case 40122:
                toCustomerService();
                break;
            case 40105:
                openFindPassword(account);
                break;
        }
    }

    /**
     * WeChat login. The result has no complete UserInfo, so one is built from the token and member
     * id, with the nickname added only when user info is present.
     */
    private void loginWithWechat() {
        LoginApi.getInstance().loginByWechat(this, "normal", new LoginCallback<ApiResult<LoginResult>>() {
            @Override
            public void onSuccess(ApiResult<LoginResult> result) {
                LoginResult wxResult = result.data;
                UserInfo userModel = new UserInfo();
                userModel.setToken(wxResult.getToken());
                userModel.setMemberId(wxResult.getMemberId());
                if (wxResult.getUserInfo() != null) {
                    userModel.setNickname(wxResult.getUserInfo().getNickname());
                }
                onLoginSuccess(userModel, "wechat_login");
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFailed(Throwable throwable) {
                handleLoginError(throwable, "", "wechat_login");
            }
        });
    }

    /**
     * Uses reflection to replace ViewPager's private mScroller field with a SlowScroller driven by
     * scrollInterpolator. If that fails, the error is printed and the pager keeps its default
     * scroller.
     */
    private void setSlowScroller(LoginViewPager viewPager) {
        try {
            Class<?> viewpager = ViewPager.class;
            Field scroller = viewpager.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            SlowScroller slowScroller = new SlowScroller(this, scrollInterpolator);
            scroller.set(viewPager, slowScroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void switchToFirstPage() {
        if (loginAdapter != null && vpLogin != null) {
            vpLogin.setCurrentItem(0, false);
        }
    }

    /**
     * True only for exactly "register". A null or empty page gives false.
     */
    private boolean isRegisterTarget(String page) {
        boolean target = false;
        try {
            if (!TextUtils.isEmpty(page)) {
                target = "register".equals(page);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return target;
    }

    public void toCustomerService() {
        LoginHelper.getLoginService().toCustomerService(this);
    }

    public void closePage() {
        finish();
    }

    /**
     * The bounds check keeps currentWay inside TAB_KEYS. Only pages 0, 1 and 2 send a show event.
     */
    private void reportCurrentWay() {
        if (currentWay == -1 || currentWay >= LoginPagerAdapter.TAB_KEYS.length) {
            return;
        }
        if (currentWay == 0) {
            EventTracker.trackEvent("/page/tel_login", "tel_login.show");
        } else if (currentWay == 1) {
            EventTracker.trackEvent("/page/account_login", "account_login.show");
        } else if (currentWay == 2) {
            EventTracker.trackEvent("/page/wechat_login", "wechat_login.show");

        }
    }

    /**
     * Used after the history lookup. default_way overrides the page except when the history page 4
     * was chosen, and then the same WeChat fallback and deferred page selection as in loadData
     * follow.
     */
    private void applyDefaultWay() {
        if (!TextUtils.isEmpty(defaultWay) && currentWay != 4) {
            currentWay = indexOfLoginWay(defaultWay);
        }
        if (currentWay == 2 && !LoginApi.getInstance().isWechatEnabled()) {
            currentWay = 0;
        }
        vpLogin.setCurrentItem(currentWay, false);
        if (loginAdapter != null) {
            vpLogin.postDelayed(new Runnable() {
                @Override public void run() {
                    loginAdapter.onPageSelected(currentWay);
                }
            }, 10);
        }
    }

    /**
     * An empty list gets TAB_KEYS[0] added, so the adapter always has at least one page.
     */
    private void loadLoginWays() {
        loginWays = LoginHelper.getLoginWayList();
        if (loginWays.size() == 0) {
            loginWays.add(LoginPagerAdapter.TAB_KEYS[0]);
        }
    }

    /**
     * Linear search of TAB_KEYS. An unknown key, or "" from a missing extra, returns 0 instead of
     * -1.
     */
    private int indexOfLoginWay(String target) {
        for (int i = 0, len = LoginPagerAdapter.TAB_KEYS.length; i < len; i++) {
            if (LoginPagerAdapter.TAB_KEYS[i].equals(target)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.iv_close_left, R.id.iv_close})
    @Override
    public void onClick(View v) {
        // The double-click guard keeps a fast second tap from recording or finishing twice. The
        // close is tracked under the current page's path.
        if (!ClickUtil.isFastDoubleClick()) {
            LoginTracker.trackAccountEvent(LoginTracker.loginPaths[currentWay], "page_close");
            KeyboardUtils.hideKeyboard(ivClose);
            finish();
        }
    }

    @Override
    public void initParams() {
        super.initParams();
        // Registered here and unregistered in onDestroy, so the @Subscribe methods below receive
        // events only while the activity exists.
        EventBus.getDefault().register(this);
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            fromPage = intentExtras.getString("from", "");
            callbackCode = intentExtras.getInt("callback_code", -1);
            defaultWay = intentExtras.getString("default_way", "");

            isHideOther = intentExtras.getBoolean("is_hide_other", false);
            isHideGuestTips = intentExtras.getBoolean("is_hide_guest_tips", false);
            historyLoginOpen = intentExtras.getBoolean("is_history_login_open", false);
            historyLoginWarning = intentExtras.getString("history_login_warning");
            // Stores the is_hide_other flag in preferences.
            PreferenceUtil.putValue(this, "is_hide_other", isHideOther);
            autoLoginWay = intentExtras.getInt("auto_login_way", -1);
        }
        // Turns a missing from extra into "".
        if (TextUtils.isEmpty(fromPage)) {
            fromPage = "";
        }

        prepareIntent(getIntent());
    }

    /**
     * Kept apart from initParams so that onNewIntent can read the same three extras from a new
     * Intent.
     */
    public void prepareIntent(Intent intent) {
        if (intent != null) {
            toTelLoginImmediate = intent.getBooleanExtra("to_tel_login_immediate_key", false);
            loginTargetPage = intent.getStringExtra("login_target_page");
            withSkip = intent.getBooleanExtra("with_skip", false);
        }
    }

    /**
     * Unregisters from EventBus before the activity goes away and lets the adapter release its
     * page holders.
     */
    @Override protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (loginAdapter != null) {
            loginAdapter.releaseHolders();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishCurrentEvent(FinishCurrentEvent event) {
        closePage();
    }

    /**
     * An empty captcha is ignored. With no network a toast is shown, but the request is still
     * sent, and handleLoginError then reports the lack of network.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCaptchaInputEvent(CaptchaInputEvent captchaInputEvent) {
        if (!TextUtils.isEmpty(captchaInputEvent.captcha)) {
            if (!NetworkUtil.isNetworkConnected(this)) {
                LoginHelper.showToast(this, "网络尚未连接");
            }
            loginWithTelephone(captchaInputEvent.phone, captchaInputEvent.captcha, captchaInputEvent.callType);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchLoginWay(CaptchaResultEvent event) {
        if (event != null) {
            getViewPager().setCurrentItem(event.index, false);
        }
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new Intent, which prepareIntent then reads.
        setIntent(intent);
        prepareIntent(getIntent());
        resetToFirstPageIfNeeded();
    }

    @Override protected void onResume() {
        super.onResume();
        // An auto_login_way of 1 starts WeChat login once. currentWay is set to 2 first, so
        // tracking and errors use the WeChat path.
        if (autoLoginPending && autoLoginWay == 1) {
            currentWay = 2;
            loginWithWechat();
            autoLoginPending = false;
        }
    }

    /**
     * Repeats the jump to page 0 from initListeners for a reused activity, but without telling the
     * adapter directly.
     */
    private void resetToFirstPageIfNeeded() {
        boolean register = isRegisterTarget(loginTargetPage);
        if (vpLogin != null && loginAdapter != null && loginAdapter.getCount() > 0 && (toTelLoginImmediate || register)) {
            vpLogin.setCurrentItem(0, false);
        }
    }

    /**
     * The guest warning is shown only to a guest user, and an is_hide_guest_tips extra of true
     * suppresses it.
     */
    private void showGuestTipsIfNeeded() {
        if (isHideGuestTips) {
            return;
        }
        UserInfo me = LoginHelper.getLoginService().getUserInfo();
        if (me != null && me.isGuest()) {
            GuestTipsDialog guestTipsDialog = new GuestTipsDialog(this);
            guestTipsDialog.setMessage("您正以游客模式游玩，如果登录已注册账号，游客账号的金币资产将消失。如果希望保留资产，请以新手机号或微信号登录。");
            guestTipsDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {

                }
            }).setPositiveButtonBackground(LoginResources.DrawableRes.account_dialog_positive_btn_bg);
            guestTipsDialog.show();
        }
    }


    static {
        // Codes 40105, 40121 and 40122 match the cases handled in handleLoginApiError. loginHints
        // starts empty and nothing here fills it.
        loginErrorMessages = new SparseArray<>();
        loginErrorMessages.put(40105, "找回密码");
        loginErrorMessages.put(40121, "免注册登录");
        loginErrorMessages.put(40122, "联系客服");

        loginHints = new SparseArray<>();
    }

    /**
     * Scope name this activity reports through the PopupScope interface.
     */
    @Override
    public String getScope() {
        return "login";
    }

    @Override protected void onStop() {
        super.onStop();
    }
}
