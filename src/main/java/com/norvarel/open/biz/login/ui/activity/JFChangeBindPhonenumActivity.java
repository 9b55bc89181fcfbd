/*
 * Binds a phone number to the signed-in account, or moves the account to a new number, through
 * clicks wired up in the binding class. Tapping the captcha text sends an SMS code through
 * sendCaptcha. If that request fails with a LoginApiException, GraphVerifyDialog opens; its
 * onCodeSent callback and its dismiss listener share the codeSent flag, which decides whether the
 * screen stays open. The confirm button reads both inputs and the cached current phone, and
 * bindPhone then picks one of two LoginApi calls. On success the cached UserInfo is updated and
 * RESULT_OK is returned, while one lazily built CountDownTimer drives the resend label until
 * onDestroy cancels it.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.PhoneValidator;
import com.norvarel.open.biz.account.UserInfo;
import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.c.CaptchaResult;
import com.norvarel.open.biz.login.repository.LoginApiException;
import com.norvarel.open.biz.login.repository.LoginResult;
import com.norvarel.open.biz.login.tracking.EventTracker;
import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.base.LoginBaseActivity;
import com.norvarel.open.biz.login.ui.util.LoginHelper;
import com.norvarel.open.biz.login.ui.widget.ClearEditText;
import com.norvarel.open.biz.login.ui.widget.span.StyledBuilder;
import com.norvarel.qukan.d.PopupManager;

/**
 * 修改绑定手机号or 绑定手机号
 */
public class JFChangeBindPhonenumActivity extends LoginBaseActivity implements GraphVerifyDialog.CodeSentListener {

    @Nullable
    @BindView(R.id.back_change)
    ImageView backChange;
    @Nullable
    @BindView(R.id.contact_kefu_change)
    TextView contactKefuChange;

    @Nullable
    @BindView(R.id.edt_login_tel_change)
    ClearEditText edtLoginTelChange;

    /**
     * Read from the "requestway" extra in loadData; it only chooses which title the screen shows.
     */
    private int requestWay;

    /**
     * Refilled from the number input on every confirm tap.
     */
    private String newPhone;

    /**
     * Taken from the cached UserInfo, not from the UI; an empty value sends bindPhone down the
     * first-time binding path.
     */
    private String currentPhone;

    private String captcha;

    /**
     * Cleared at the start of each SMS request and set only by onCodeSent; onDialogDismissed reads
     * it when the verify dialog closes.
     */
    private boolean codeSent = false;

    @Nullable
    @BindView(R.id.tv_get_captcha_change)
    TextView tvGetCaptchaChange;

    @Nullable
    @BindView(R.id.ll_login_pwd_change)
    LinearLayout llLoginPwdChange;

    @Nullable
    @BindView(R.id.ll_inout_captcha_change)
    ClearEditText  llInoutCaptchaChange;

    @Nullable
    @BindView(R.id.btn_confirm_change)
    Button btnConfirmChange;

    @Nullable
    @BindView(R.id.rl_real_container)
    LinearLayout rlRealContainer;

    @Nullable
    @BindView(R.id.tx_change)
    TextView textViewChange;



    /**
     * Created on the first startCountdown and reused afterwards, so later calls restart this one
     * timer instead of making a second one.
     */
    private CountDownTimer countDownTimer;

    /**
     * Dismiss listener for the verify dialog: if the dialog closes before onCodeSent has set
     * codeSent, the whole screen finishes.
     */
    void onDialogDismissed(DialogInterface dialog) {
        if (!codeSent) {
            finish();
        }
    }

    @Override
    public void initParams() {
        super.initParams();
    }

    @Override
    public int getLayoutId() {
        return R.layout.account_view_change_phonenumber;
    }

    /**
     * GraphVerifyDialog calls this once its check passes and the code has gone out. Setting
     * codeSent before the dialog is dismissed keeps onDialogDismissed from finishing the activity.
     * captchaId is not used.
     */
    @Override
    public void onCodeSent(int captchaId) {
        codeSent = true;
        startCountdown();
    }

    @OnClick(R.id.back_change)
    @Optional
    public void back() {
        finish();
    }

    @OnClick(R.id.btn_confirm_change)
    @Optional
    public void changePhonenum() {
        newPhone= edtLoginTelChange.getText().toString();
        captcha=llInoutCaptchaChange.getText().toString();
        // The user info is read here with no null check, so a user must be signed in before this
        // screen is used.
        currentPhone=LoginHelper.getLoginService().getUserInfo().getPhone();
        //验证网络
        if (!NetworkUtil.isNetworkConnected(this)) {
            LoginHelper.showToast(this, "网络尚未连接");
            return;
        }
        //验证手机号
        if (validatePhone(newPhone, true) && !TextUtils.isEmpty(newPhone)&&!TextUtils.isEmpty(captcha)) {
            bindPhone(newPhone,captcha,currentPhone);
        }
    }

    @OnClick(R.id.contact_kefu_change)
    @Optional
    public void contactKefu() {
        // Fast repeat taps are ignored, so customer service opens only once per burst.
        if (!ClickUtil.isFastDoubleClick()) {
            LoginHelper.getLoginService().toCustomerService(this);
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // Expects the launching intent to carry an extras bundle; 10011 shows the change title,
        // and every other value, 10013 included, shows the bind title.
        Bundle bundle = getIntent().getExtras();
        requestWay = bundle.getInt("requestway");
        if (requestWay == 10011) {
            textViewChange.setText("更换手机号");
        }else if (requestWay == 10013){
            textViewChange.setText("绑定手机号");
        }else {
            textViewChange.setText("绑定手机号");
        }
        // These listeners only record tracking events (clear, focus on the phone input, focus on
        // the code input) and do not change the form.
        edtLoginTelChange.setOnClearListener(new ClearEditText.OnClearListener() {
            @Override
            public void onClear(String curText) {
                EventTracker.trackEvent("/page/change_banding", "clear.click");
            }

            @Override
            public void onFocusChanged(boolean hasFocus) {
                if (hasFocus) {
                    EventTracker.trackEvent("/page/change_banding", "inputtel.click");
                }
            }
        });
        llInoutCaptchaChange.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    EventTracker.trackEvent("/page/change_banding_proving", "inputsms.click");
                }
            }
        });

        // Runs after the views are bound, because it styles btnConfirmChange when that view
        // exists.
        applyButtonStyle();
    }

    @Override
    protected void initContentView() {
        super.initContentView();
    }

    @OnClick(R.id.tv_get_captcha_change)
    @Optional
    public void getCaptchaCode() {
        // The tracking event fires before the double-click check, so rapid taps are still counted.
        EventTracker.trackEvent("/page/change_banding", "getsms.click");
        String inputPhone = edtLoginTelChange.getText().toString();
        if (!ClickUtil.isFastDoubleClick()) {
            //验证网络
            if (!NetworkUtil.isNetworkConnected(this)) {
                LoginHelper.showToast(this, "网络尚未连接");
                return;
            }
            //验证手机号
            if (validatePhone(inputPhone, true) && !TextUtils.isEmpty(inputPhone)) {
                sendCaptcha(inputPhone);
            }
        }
    }


    private void sendCaptcha(String phone) {
        // Cleared so that a verify dialog opened for this request ends the screen, unless the
        // dialog itself reports that a code was sent.
        codeSent = false;

        LoginApi.getInstance()
                .sendSmsCode(this,phone ,2, "", 0,
                        new LoginCallback<LoginResult<CaptchaResult>>() {
                            @Override
                            public void onSuccess(LoginResult<CaptchaResult> smsResult) {
                                // A direct success shows a toast and starts the countdown without
                                // touching codeSent.
                                LoginHelper.showToast(JFChangeBindPhonenumActivity.this, "验证码已发送");
                                startCountdown();
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onFailed(Throwable e) {
                                // An API-level refusal switches to the graphic check while the
                                // screen is alive, and shows the error if it is finishing; any
                                // other throwable gets a generic connection-failure toast.
                                if (e instanceof LoginApiException) {
                                    if(!isFinishing()) {
                                        showGraphVerify();
                                    } else {
                                        LoginHelper.showError(JFChangeBindPhonenumActivity.this, e);
                                    }
                                } else {
                                    LoginHelper.showToast(JFChangeBindPhonenumActivity.this, "连接失败，请稍后重试");
                                }
                            }
                        });
    }

    /**
     * An account without a phone gets phone bound; one with a phone is moved to it.
     */
    private void bindPhone(String phone, String newCaptcha, String oldPhone) {
        LoginCallback<LoginResult> callback =
                        new LoginCallback<LoginResult>() {
                            @Override
                            public void onSuccess(LoginResult result) {
                                // The toast uses the application context because finish() follows
                                // at once.
                                LoginHelper.showToast(JFChangeBindPhonenumActivity.this.getApplicationContext(), "绑定成功");
                                // The server-side change is copied into the cached UserInfo (bound
                                // flag and new number) and saved through updateUserInfo, so later
                                // getUserInfo calls see it.
                                UserInfo userInfo = LoginHelper.getLoginService().getUserInfo();
                                //update userinfo locally
                                userInfo.setPhoneBound(1);
                                userInfo.setPhone(phone);
                                LoginHelper.getLoginService().updateUserInfo(JFChangeBindPhonenumActivity.this, userInfo);
                                // The caller learns of success through RESULT_OK; every other exit
                                // leaves the default result.
                                setResult(RESULT_OK);
                                finish();
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onFailed(Throwable e) {
                                if (e instanceof LoginApiException) {
                                    LoginApiException exception = (LoginApiException) e;
                                    // Error code -126 also logs the user out before the error is
                                    // shown.
                                    if( exception.code == -126) {
                                        LoginHelper.getLoginService().onLogout(JFChangeBindPhonenumActivity.this);
                                    }
                                    LoginHelper.showError(JFChangeBindPhonenumActivity.this, e);
                                } else {
                                    LoginHelper.showToast(JFChangeBindPhonenumActivity.this, "连接失败，请稍后重试");
                                }
                            }
                        };
        // TextUtils.isEmpty treats null and "" alike, so either one counts as no phone bound yet.
        if (TextUtils.isEmpty(oldPhone)) {
            LoginApi.getInstance().bindTelephone(this, LoginHelper.getLoginService().getUserInfo().getToken(), phone, 0, captcha, callback);
        } else {
            LoginApi.getInstance().bindPhone(this, oldPhone, phone, captcha, 0, callback);
        }
    }

    /**
     * Checks in order: an empty number gives "cannot be empty", and a number PhoneValidator
     * rejects gives "incorrect". Toasts appear only when showMsg is true, and both callers pass
     * true.
     */
    private boolean validatePhone(String phone, boolean showMsg) {
        boolean valid = true;
        if (TextUtils.isEmpty(phone)) {
            valid = false;
            if (showMsg) {
                LoginHelper.showToast(this, "手机号不能为空");
            }
        } else if (!PhoneValidator.isValid(phone)) {
            valid = false;
            if (showMsg) {
                LoginHelper.showToast(this, "您输入的手机号不正确");
            }
        }
        return valid;
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from writing to the label after the activity is
        // destroyed.
        if (countDownTimer != null){
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void applyButtonStyle() {
        if (btnConfirmChange != null) {
            // The background and text colour come from the config service, so this button matches
            // the configured login-button style.
            btnConfirmChange.setBackgroundResource(LoginHelper.getConfigService().getLoginButtonBackground());
            btnConfirmChange.setTextColor(ContextCompat.getColor(btnConfirmChange.getContext(), LoginHelper.getConfigService().getLoginButtonTextColor()));
        }
    }

    private void startCountdown(){
        if (countDownTimer==null){
            // Runs 60 000 ms with a tick every 1 000 ms. For example, 42 300 ms left becomes 42
            // through integer division, so the label reads "42s可发送" in grey.
            countDownTimer=new CountDownTimer(60000,1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    StyledBuilder countdownText = StyledBuilder.createSpanString()
                            .setText(String.format("%ss可发送", millisUntilFinished / 1000))
                            .setTextColor(getResources().getColor(R.color.gray_999999)).build();
                    tvGetCaptchaChange.setText(countdownText);
                }

                @Override
                public void onFinish() {
                    // onFinish puts back the get-captcha label and sets the green colour on the
                    // whole view; onTick colours only the span.
                    tvGetCaptchaChange.setText(getResources().getString(R.string.get_captcha));
                    tvGetCaptchaChange.setTextColor(getResources().getColor(R.color.green_main_35AF5D));
                }
            };
        }
        // Called both after a direct SMS success and from onCodeSent, each time on the same timer
        // instance.
        countDownTimer.start();
    }


    private void showGraphVerify() {
        EventTracker.trackEvent("/page/change_banding_proving", "picture.show");
        // The dialog gets the number exactly as typed, not a validated copy, and this activity as
        // its CodeSentListener.
        GraphVerifyDialog dialog = new GraphVerifyDialog(this, edtLoginTelChange.getText().toString(), 9, this);
        // Must be attached before the dialog is shown, so that any dismissal reaches
        // onDialogDismissed.
        dialog.setOnDismissListener(this::onDialogDismissed);
        PopupManager.show(this, dialog);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // A page-show event is recorded on every resume, including a return from another screen.
        EventTracker.trackEvent("/page/change_banding", "change_banding.show");
    }
}
