/*
 * Drives the phone-number and SMS-code login form. Text changes re-evaluate the buttons,
 * getCaptcha sends a code and starts a 60-second countdown stored under a preference key, and the
 * login button posts a CaptchaInputEvent on the default EventBus instead of calling a login API. A
 * broadcast receiver for incoming SMS fills in the code; it is unregistered when a code is filled,
 * a send fails, the page pauses or the page refreshes. onPause cancels only the in-memory timer,
 * and onResume restarts it from CountDownStore with the remaining time, so a countdown survives
 * leaving the page.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ActivityStateUtil;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.KeyboardUtils;
import com.norvarel.framework.core.utils.PhoneValidator;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.c.CaptchaResult;
import com.norvarel.open.biz.login.repository.LoginApiException;
import com.norvarel.open.biz.login.repository.LoginResult;
import com.norvarel.open.biz.login.ui.LoginResources;
import com.norvarel.open.biz.login.ui.activity.GraphVerifyDialog;
import com.norvarel.open.biz.login.ui.activity.JFLoginActivity;
import com.norvarel.open.biz.login.ui.activity.NoCaptchaTipDialog;
import com.norvarel.open.biz.login.ui.receiver.LoginSmsReceiver;
import com.norvarel.open.biz.login.tracking.EventTracker;
import com.norvarel.open.biz.login.ui.util.CountDownStore;
import com.norvarel.open.biz.login.ui.util.HolderUtil;
import com.norvarel.open.biz.login.ui.util.LoginHelper;
import com.norvarel.open.biz.login.ui.util.LoginTracker;
import com.norvarel.open.biz.login.ui.widget.CaptchaCountDown;
import com.norvarel.open.biz.login.ui.widget.ClearEditText;
import com.norvarel.open.biz.login.ui.event.CaptchaInputEvent;
import com.norvarel.qukan.d.PopupManager;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;

public class PhoneLoginViewHolder extends V2BaseLoginViewHolder implements CaptchaCountDown.CountDownListener {

    @BindView(LoginResources.Id.btn_login)
    Button btnConfirm;
    @BindView(LoginResources.Id.edt_login_phone)
    public ClearEditText edtLoginPhone;
    @BindView(LoginResources.Id.edt_login_captcha)
    ClearEditText edtLoginCaptcha;
    @BindView(LoginResources.Id.tv_not_get_captcha)
    TextView tvNotGetCaptcha;
    @BindView(LoginResources.Id.tv_to_pwd_login)
    TextView tvToPwdLogin;
    @BindView(LoginResources.Id.tv_get_captcha)
    TextView tvGetCaptcha;
    @BindView(LoginResources.Id.view_line_1)
    View viewLine1;
    @BindView(LoginResources.Id.view_line_2)
    View viewLine2;
    @BindView(LoginResources.Id.tv_login_title)
    TextView loginTitle;
    @BindView(LoginResources.Id.btn_other_login)
    Button btnOtherLogin;

    /**
     * Created lazily by the first send or the first resume that finds a stored countdown, then
     * reused.
     */
    private CaptchaCountDown countdown;
    private NoCaptchaTipDialog optionsDialog;
    private GraphVerifyDialog verifyDialog;
    /**
     * Non-null only while registered; both register and unregister check it, so neither acts
     * twice.
     */
    private LoginSmsReceiver smsReceiver;
    /**
     * Set only in updateButtonState and only when countdownEnabled is true; getCaptcha refuses to
     * send while it is false.
     */
    private boolean phoneValid = false;

    /**
     * pagePath is assigned before init, so anything init does already sees the phone page path.
     */
    public PhoneLoginViewHolder(Context context, View contentView, LoginPageListener listener) {
        this.pagePath = "/login/phone";
        super.init(context, contentView, listener);
    }

    private void sendCaptcha(String phone) {
        LoginApi.getInstance().sendSmsCode(
                context,
                phone,
                7,
                "",
                0,
                new LoginCallback<LoginResult<CaptchaResult>>() {
                    @Override
                    public void onSuccess(LoginResult<CaptchaResult> result) {
                        LoginHelper.showToast(context, "验证码已发送");
                        // A successful send shows a toast, starts the countdown and re-evaluates
                        // both buttons.
                        startCountdown();
                        updateButtonState();
                    }

                    @Override
                    public void onFailed(Throwable error) {
                        // A failed send also removes the SMS receiver that getCaptcha registered
                        // for this request.
                        unregisterSmsReceiver();
                        JFLoginActivity activity = (JFLoginActivity) context;
                        if (error instanceof LoginApiException) {
                            LoginApiException apiError = (LoginApiException) error;

                            // For code 40171, GraphVerifyDialog opens for the same phone only
                            // while the activity is in the foreground; its onCodeSent starts the
                            // countdown and ignores expires.
                            if (apiError.code == 40171) {    // 显示图形验证码弹窗
                                if (activity.isForeground()) {
                                    EventTracker.trackEvent("/page/change_code", "picture.show");
                                    verifyDialog = new GraphVerifyDialog(activity, phone, 7,
                                            new GraphVerifyDialog.CodeSentListener() {
                                                @Override
                                                public void onCodeSent(int expires) {
                                                    startCountdown();
                                                }
                                            });
                                    PopupManager.show(activity, verifyDialog);
                                }
                            } else {
                                LoginHelper.showError(context, apiError);
                            }
                        } else {
                            // Any Throwable that is not a LoginApiException gets a generic
                            // connection-failure toast.
                            LoginHelper.showToast(context, "连接失败，请稍后重试");
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Called by LoginSmsReceiver. A null or empty code is ignored and listening continues; a real
     * code is filled in, announced with a toast and ends listening.
     */
    final void fillCaptcha(String captcha) {
        if (!TextUtils.isEmpty(captcha)) {
            edtLoginCaptcha.setText(captcha);
            LoginHelper.showToast(context, "已为您自动填写验证码");
            unregisterSmsReceiver();
        }
    }


    private void applyCustomStyle() {
        // Each style override is applied only when its resource id or flag is set; a zero id
        // leaves the layout's default.
        if (confirmBackgroundRes != 0) {
            btnConfirm.setBackgroundResource(confirmBackgroundRes);
        }

        if (cursorDrawableRes != 0) {
            // Writes TextView's private mCursorDrawableRes through reflection on both fields; any
            // exception, such as the field not existing, is swallowed and the default cursor
            // remains.
            try {
                Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                f.setAccessible(true);
                f.set(edtLoginPhone, cursorDrawableRes);
                f.set(edtLoginCaptcha, cursorDrawableRes);
            } catch (Exception ignored) {

            }
        }

        if (hideTitle) {
            loginTitle.setVisibility(View.GONE);
        }

        if (confirmTextRes != 0) {
            btnConfirm.setText(confirmTextRes);
        }
    }

    private void startCountdown() {
        // With countdownEnabled false, no timer is created and tvGetCaptcha is left unchanged.
        if (countdownEnabled) {
            if (countdown == null) {
                JFLoginActivity activity = (JFLoginActivity) context;
                countdown = new CaptchaCountDown(activity, tvGetCaptcha,
                        "key_find_pwd_countdown_tel", this);
            }
            // A fresh send always waits 60 * 1000 = 60000 ms; onResume restarts with the stored
            // remaining time instead.
            countdown.start(60 * 1000, true);
        }
    }

    private void registerSmsReceiver() {
        if (smsReceiver == null) {
            JFLoginActivity activity = (JFLoginActivity) context;

            // Skipped when the activity is no longer alive or the captcha field is unbound;
            // smsReceiver then stays null, so a later call can try again.
            if (ActivityStateUtil.isActivityAlive(activity) &&
                    null != edtLoginCaptcha) {

                smsReceiver = new LoginSmsReceiver(this::fillCaptcha);

                IntentFilter filter = new IntentFilter();
                // Listens for the platform SMS_RECEIVED broadcast, which is delivered only if the
                // app holds the RECEIVE_SMS permission.
                filter.addAction("android.provider.Telephony.SMS_RECEIVED");
                activity.registerReceiver(smsReceiver, filter);
            }
        }
    }

    private void unregisterSmsReceiver() {
        JFLoginActivity activity = (JFLoginActivity) context;
        if (smsReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; that is swallowed, and the field is cleared either way.
            try {
                activity.unregisterReceiver(smsReceiver);
            } catch (Exception ignored) {

            }
            smsReceiver = null;
        }
    }

    private void updateButtonState() {
        if (countdownEnabled) {
            // Spaces added by the phone formatter are stripped first, so a formatted value with 11
            // digits and two spaces counts as 11 and is valid.
            phoneValid = edtLoginPhone.getText().toString().replace(" ", "").length() == 11;
            // 大于等于4位验证码，即可激活登录按钮
            if (phoneValid && edtLoginCaptcha.getText().toString().length() >= 4) {
                btnConfirm.setEnabled(true);
            } else {
                btnConfirm.setEnabled(false);
            }
            // The get-code button follows phone validity alone, even during a countdown;
            // getCaptcha checks the countdown itself.
            tvGetCaptcha.setEnabled(phoneValid);
            // isCountingDown requires this out array; only its boolean result is used here.
            long[] remainingMillis = new long[1];
            // 判断按钮的颜色
            if (phoneValid && !CountDownStore.isCountingDown(context,
                    "key_find_pwd_countdown_tel", remainingMillis)) {
                //未在计数则使用主题色
                tvGetCaptcha.setTextColor(context.getResources().getColor(accentColorRes));
            } else {
                // The hint color marks the button as inactive: the phone is invalid or a countdown
                // is running.
                tvGetCaptcha.setTextColor(context.getResources().getColor(LoginResources.ColorRes.login_input_hint_color));
            }
        }
    }

    @OnClick(LoginResources.Id.btn_login)
    public void loginByPhone() {
        LoginTracker.trackAccountEvent(pagePath, "login_click");
        String phone = edtLoginPhone.getText().toString().replace(" ", "");
        // PhoneValidator checks the space-stripped text; an invalid number stops here with a
        // toast, and nothing is saved or posted.
        if (!PhoneValidator.isValid(phone)) {
            LoginHelper.showToast(context, "您输入的手机号不正确");
            return;
        }
        // The phone is saved before posting; the captcha is not checked here, since
        // updateButtonState controls whether this button is enabled.
        PreferenceUtil.putValue(context, "key_telephone", phone);
        String captcha = edtLoginCaptcha.getText().toString();
        CaptchaInputEvent event = new CaptchaInputEvent();
        event.captcha = captcha;
        event.phone = phone;
        EventBus.getDefault().post(event);
    }

    @Override
    public void bindData() {
        super.bindData();
        applyCustomStyle();
        // The password-login link appears only when the configured login ways include
        // account_login.
        if (LoginHelper.getConfigService().getLoginWays().contains("account_login")) {
            tvToPwdLogin.setVisibility(View.VISIBLE);
        }

        if (PreferenceUtil.getBoolean(context, "is_hide_other", false)) {
            btnOtherLogin.setVisibility(View.VISIBLE);
            showLoginOptions();
        }



        HolderUtil.setAgreementText(tvProtocol, "tel_login");
        HolderUtil.addTextSizeWatcher(edtLoginPhone, 16, 20);
        HolderUtil.addTextSizeWatcher(edtLoginCaptcha, 16, 20);
        HolderUtil.addPhoneFormatter(edtLoginPhone);
        // Both fields use the numeric font from app assets; createFromAsset throws if the file is
        // missing.
        edtLoginPhone.setTypeface(Typeface.createFromAsset(App.getApplication().getAssets(), "fonts/qtt_num_typeface.ttf"));
        edtLoginCaptcha.setTypeface(Typeface.createFromAsset(App.getApplication().getAssets(), "fonts/qtt_num_typeface.ttf"));

    }

    @OnTextChanged(
            callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED,
            value = {
                    LoginResources.Id.edt_login_captcha,
                    LoginResources.Id.edt_login_phone
            })
    public void afterTextChanged(Editable editable) {
        // Both fields share this handler, so typing in either re-evaluates both buttons.
        updateButtonState();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onResume() {
        super.onResume();
        // selectNum > 1 is passed to fillSavedPhone; at 0 or 1 the phone field also loses focus.
        int selectNum = PreferenceUtil.getInt(context, "key_select_num");
        HolderUtil.fillSavedPhone(context, edtLoginPhone, selectNum > 1);
        if (selectNum <= 1) {
            edtLoginPhone.clearFocus();
        }

        long[] remainingMillis = new long[1];
        // A countdown still stored as running, for example with 25000 ms left after leaving and
        // returning, resumes for exactly that time on a timer bound to tvGetCaptcha.
        if (CountDownStore.isCountingDown(context,
                "key_find_pwd_countdown_tel", remainingMillis)) {
            if (countdown == null) {
                JFLoginActivity activity = (JFLoginActivity) context;
                countdown = new CaptchaCountDown(activity, tvGetCaptcha,
                        "key_find_pwd_countdown_tel", this);
            }

            countdown.start(remainingMillis[0], false);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (countdown != null) {
            // Only the in-memory timer stops; the stored countdown state stays, so onResume can
            // pick it up again.
            countdown.cancel();
        }
        unregisterSmsReceiver();
    }


    @OnFocusChange(value = {LoginResources.Id.edt_login_phone, LoginResources.Id.edt_login_captcha})
    public void focusChange(View view, boolean hasFocus) {
        // Each field's ClearEditText gets the focus change first; its underline then takes the
        // accent color while focused and the line color otherwise (phone uses viewLine1, captcha
        // uses viewLine2).
        if (view.getId() == LoginResources.Id.edt_login_captcha) {
            edtLoginCaptcha.onFocusChange(view, hasFocus);
            if (hasFocus) {
                LoginTracker.trackInputClick(pagePath, "captcha");
                viewLine2.setBackgroundColor(context.getResources().getColor(accentColorRes));
            } else {
                viewLine2.setBackgroundColor(context.getResources().getColor(LoginResources.ColorRes.login_line_color));
            }
        } else if (view.getId() == LoginResources.Id.edt_login_phone) {
            edtLoginPhone.onFocusChange(view, hasFocus);
            if (hasFocus) {
                LoginTracker.trackInputClick(pagePath, "phone");
                viewLine1.setBackgroundColor(context.getResources().getColor(accentColorRes));
            } else {
                viewLine1.setBackgroundColor(context.getResources().getColor(LoginResources.ColorRes.login_line_color));
            }
        }
    }

    @OnClick(LoginResources.Id.tv_get_captcha)
    public void getCaptcha() {
        LoginTracker.trackAccountEvent(pagePath, "get_captcha_click");
        String phone = edtLoginPhone.getText().toString().replace(" ", "");
        // A tap counted as a fast double click, or an invalid phone, does nothing beyond the
        // tracking event above, and no toast is shown.
        if (!ClickUtil.isFastDoubleClick() && phoneValid) {
            long[] remainingMillis = new long[1];
            if (CountDownStore.isCountingDown(context,
                    "key_find_pwd_countdown_tel", remainingMillis)) {
                LoginHelper.showToast(context, "请稍后再试");
            } else {
                // Focus and the keyboard move to the code field, and the receiver is registered
                // before the request, so an SMS that arrives quickly is still caught.
                edtLoginCaptcha.requestFocus();
                KeyboardUtils.showKeyboard(edtLoginCaptcha);
                registerSmsReceiver();
                sendCaptcha(phone);
            }
        }
    }

    @Override
    public void onRefresh() {
        // A refresh stops SMS listening and re-evaluates the buttons from the current text.
        unregisterSmsReceiver();
        updateButtonState();
    }


    /**
     * 点击收不到验证码
     */
    @OnClick(LoginResources.Id.tv_not_get_captcha)
    public void showDialog() {
        LoginTracker.trackAccountEvent(pagePath, "no_captcha_click");
        // The dialog is created on the first tap and reused after that.
        if (optionsDialog == null) {
            optionsDialog = new NoCaptchaTipDialog(context);
        }
        PopupManager.show((JFLoginActivity) context, optionsDialog);
    }

    @OnClick(LoginResources.Id.btn_other_login)
    public void showOtherLogin() {
        // The button hides itself once the other login ways are shown.
        btnOtherLogin.setVisibility(View.GONE);
        showOtherLoginWays();
    }

    @OnClick(LoginResources.Id.tv_to_pwd_login)
    public void toPwdLogin() {
        LoginTracker.trackAccountEvent(pagePath, "to_account_login");
        if (null != listener) {
            listener.onLoginWay(1);
        }
    }
}
