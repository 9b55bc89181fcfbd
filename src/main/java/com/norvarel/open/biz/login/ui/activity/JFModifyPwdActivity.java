/*
 * Lets a signed-in user set a new password with an SMS code sent to the number on record, then
 * logs in again with that password. initParams takes the number from the stored user or a saved
 * preference and closes the screen if it is not valid. The code button registers an SMS receiver
 * and requests a code, and a failed request in the foreground opens a picture-check dialog.
 * Confirm sends the number, code, captchaId and new password, and success leads into a password
 * login that saves the user. The countdown is kept under one key, so it resumes when the screen is
 * opened again.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.content.IntentFilter;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.inno.innosdk.pb.InnoMain;
import com.norvarel.framework.core.logging.Logger;
import com.norvarel.framework.core.utils.KeyboardUtils;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.PhoneValidator;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.open.biz.account.UserInfo;
import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.callback.LoginErrorException;
import com.norvarel.open.biz.login.c.CaptchaResult;
import com.norvarel.open.biz.login.repository.LoginApiException;
import com.norvarel.open.biz.login.repository.LoginResult;
import com.norvarel.open.biz.login.tracking.EventTracker;
import com.norvarel.open.biz.login.ui.LoginResources;
import com.norvarel.open.biz.login.ui.base.LoginBaseActivity;
import com.norvarel.open.biz.login.ui.common.LoginConstants;
import com.norvarel.open.biz.login.ui.common.LoginErrorHandler;
import com.norvarel.open.biz.login.ui.receiver.LoginSmsReceiver;
import com.norvarel.open.biz.login.ui.util.CountDownStore;
import com.norvarel.open.biz.login.ui.util.LoginHelper;
import com.norvarel.open.biz.login.ui.widget.CaptchaCountDown;
import com.norvarel.open.biz.login.ui.widget.ClearEditText;
import com.norvarel.qukan.d.PopupManager;

import java.util.HashMap;

/**
 * @desc 修改密码
 */

public class JFModifyPwdActivity extends LoginBaseActivity implements
        CaptchaCountDown.CountDownListener {
    /**
     * Tag for the debug message written when no usable phone number is found.
     */
    private static final String logTag = JFModifyPwdActivity.class.getSimpleName();
    @BindView(LoginResources.Id.tv_tel)
    TextView tvTel;
    @BindView(LoginResources.Id.edt_modify_sms_captcha)
    ClearEditText edtModifySmsCaptcha;
    @BindView(LoginResources.Id.tv_get_captcha)
    TextView tvGetCaptcha;
    @BindView(LoginResources.Id.fl_container_telephone)
    LinearLayout flContainerTelephone;
    @BindView(LoginResources.Id.edt_modify_sms_new_pwd)
    ClearEditText edtModifyNewPwd;
    @BindView(LoginResources.Id.btn_confirm)
    Button btnConfirm;
    @BindView(LoginResources.Id.tv_show_pwd)
    TextView tvShowPwd;

    /**
     * Id returned with the last sent code, taken from the SMS response or from the picture-check
     * dialog, and sent with the reset request.
     */
    int captchaId;
    /**
     * Number the code goes to and the password is reset for. initParams and submitNewPassword set
     * it, and initViews shows it masked.
     */
    private String telephone;
    /**
     * Kept so the success callback logs in with the same password that was submitted.
     */
    private String newPassword;
    private CaptchaCountDown countDownTimer;
    /**
     * Non-null only while registered; registerSmsReceiver and unregisterSmsReceiver check it so
     * the receiver is registered once at a time and unregistering twice does nothing.
     */
    private LoginSmsReceiver smsReceiver;

    /**
     * Holds the latest picture-check dialog, replaced each time a send fails in the foreground.
     */
    GraphVerifyDialog graphVerifyDialog;

    // Replaces the digits between the first three and the last four with "****"
    private String maskPhone(final String phone) {
        // For example 12345678901: the lookbehind first holds after 123, and the greedy .* backs
        // off until four digits remain, giving 123****8901.
        return phone.replaceFirst("(?<=\\b[0-9]{3}).*(?=[0-9]{4})", "****");
    }


    /**
     * actionIndex selects from LoginConstants.LOGIN_ACTIONS, so it must be a valid index. The user is
     * stored first, then the member id and action go to InnoMain, then onLogin is called with the
     * same action.
     */
    private void saveUserAndLogin(final UserInfo userInfo, final int actionIndex) {
        LoginHelper.getLoginService().updateUserInfo(this, userInfo);
        final HashMap<String, Object> map = new HashMap<>(16);
        map.put("member_id", userInfo.getMemberId());
        map.put("action", LoginConstants.LOGIN_ACTIONS[actionIndex]);
        InnoMain.changeValueMap(map);
        LoginHelper.getLoginService().onLogin(this, LoginConstants.LOGIN_ACTIONS[actionIndex]);
    }

    private void loginWithNewPassword(final String phone, final String password) {
        // Runs after a successful reset; action index 1 is used both when saving the user and when
        // handling an error.
        LoginApi.getInstance().loginByPassword(this, phone, password, new LoginCallback<LoginResult<UserInfo>>() {

            @Override
            public void onSuccess(final LoginResult<UserInfo> result) {
                final UserInfo userInfo = result.data;
                saveUserAndLogin(userInfo, 1);
            }

            @Override
            public void onFailed(final Throwable throwable) {
                handleLoginError(throwable, phone, 1);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void submitNewPassword(final String phone, final String captchaCode, final String pwd) {
        JFModifyPwdActivity.this.telephone = phone;
        this.newPassword = pwd;
        // The current session token goes with the reset, so getUserInfo is expected to return a
        // user here.
        final String token = LoginHelper.getLoginService().getUserInfo().getToken();
        LoginApi.getInstance().resetPassword(this, phone, this.newPassword, token, captchaCode, captchaId, new LoginCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult result) {
                LoginHelper.showToast(JFModifyPwdActivity.this, "密码修改成功");
                // Reads the field rather than pwd; both hold the same value unless another submit
                // has run in between.
                loginWithNewPassword(phone, JFModifyPwdActivity.this.newPassword);
            }

            @Override
            public void onFailed(final Throwable throwable) {
                // Only LoginApiException carries a server code. Code -126 ends the session before
                // the error is shown, and any other throwable gets the generic connection toast.
                if (throwable instanceof LoginApiException) {
                    final LoginApiException ex = (LoginApiException) throwable;
                    if (ex.code == -126) {
                        LoginHelper.getLoginService().onLogout(JFModifyPwdActivity.this);
                    }
                    LoginHelper.showError(JFModifyPwdActivity.this, throwable);
                } else {
                    LoginHelper.showToast(JFModifyPwdActivity.this, "连接失败，请稍后重试");
                }
                // The code field is cleared after any failure. The null check covers views that
                // were already unbound when the callback arrives.
                if (edtModifySmsCaptcha != null) {
                    edtModifySmsCaptcha.setText("");
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }


    private void handleNetworkFailure(final Throwable throwable, final String phone) {
        // Online, it only hides the keyboard; offline, it tells the user the network is not
        // connected.
        if (NetworkUtil.isNetworkConnected(getApplicationContext())) {
            emptyHook();
            KeyboardUtils.hideKeyboard(findViewById(android.R.id.content));
        } else {
            LoginHelper.showToast(JFModifyPwdActivity.this, "网络尚未连接");
        }
    }

    private void handleLoginError(final Throwable throwable, final String phone, final int actionIndex) {
        // Offline, every failure gets the same generic toast. Online, API and login errors show
        // their own message and others the generic one; then, if LoginErrorHandler reports it
        // handled an API error, handleNetworkFailure runs.
        if (NetworkUtil.isNetworkConnected(getApplicationContext())) {
            if (throwable instanceof LoginApiException || throwable instanceof LoginErrorException) {
                LoginHelper.showError(JFModifyPwdActivity.this, throwable);
            } else {
                LoginHelper.showToast(JFModifyPwdActivity.this, "连接失败，请稍后重试");
            }
            if (LoginErrorHandler.handle(this, throwable) && throwable instanceof LoginApiException) {
                handleNetworkFailure(throwable, phone);
            }
            return;
        }
        LoginHelper.showToast(JFModifyPwdActivity.this, "连接失败，请稍后重试");
    }

    private void requestCaptcha(final String phone) {
        // Requests a code for the given number with the fixed arguments 3, empty string and 0; the
        // picture-check dialog gets the same 3.
        LoginApi.getInstance().sendSmsCode(JFModifyPwdActivity.this, phone, 3, "", 0, new LoginCallback<LoginResult<CaptchaResult>>() {
            @Override
            public void onSuccess(final LoginResult<CaptchaResult> result) {
                CaptchaResult captchaResult = result.data;
                captchaId = captchaResult.captchaId;
                LoginHelper.showToast(JFModifyPwdActivity.this, "验证码已发送");
                startCountdown();
            }

            // Lets a code sent from the picture-check dialog set captchaId and start the
            // countdown, the same as a direct success.
            private void applyCaptchaId(final int id) {
                captchaId = id;
                startCountdown();
            }

            @Override
            public void onFailed(final Throwable throwable) {
                // No code will arrive after a failed request, so the SMS receiver is dropped
                // first; the next tap registers it again.
                unregisterSmsReceiver();
                if (throwable instanceof LoginApiException) {
                    final LoginApiException ex = (LoginApiException) throwable;
                    if (ex.code == -126) {
                        LoginHelper.showError(JFModifyPwdActivity.this, throwable);
                        LoginHelper.getLoginService().onLogout(JFModifyPwdActivity.this);
                    } else {
                        // The picture-check dialog opens only while the screen is in the
                        // foreground; otherwise the error is just shown.
                        if (inForeground) {
                            EventTracker.trackEvent("/page/alter_code", "picture.show");
                            graphVerifyDialog = new GraphVerifyDialog(JFModifyPwdActivity.this, phone, 3, new GraphVerifyDialog.CodeSentListener() {
                                @Override
                                public void onCodeSent(int captchaId) {
                                    applyCaptchaId(captchaId);
                                }
                            });
                            PopupManager.show(JFModifyPwdActivity.this, graphVerifyDialog);
                        } else {
                            LoginHelper.showError(JFModifyPwdActivity.this, throwable);
                        }
                    }
                } else {
                    LoginHelper.showToast(JFModifyPwdActivity.this, "连接失败，请稍后重试");
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Target of the SMS receiver. Empty results are ignored. The first non-empty code fills the
     * field and unregisters the receiver, so later messages can't overwrite it.
     */
    final void fillCaptcha(final String matchedCaptcha) {
        if (!TextUtils.isEmpty(matchedCaptcha)) {
            edtModifySmsCaptcha.setText(matchedCaptcha);
            LoginHelper.showToast(this, "已为您自动填写验证码");
            unregisterSmsReceiver();
        }
    }


    /**
     * Colours and the button background are resource ids from the config service, resolved against
     * each view's context.
     */
    private void applyConfigStyle() {
        tvGetCaptcha.setTextColor(ContextCompat.getColor(tvGetCaptcha.getContext(),
                LoginHelper.getConfigService().getHighLightTextColor()));
        tvShowPwd.setTextColor(ContextCompat.getColor(tvShowPwd.getContext(),
                LoginHelper.getConfigService().getHighLightTextColor()));
        btnConfirm.setBackgroundResource(LoginHelper.getConfigService().getLoginButtonBackground());
        btnConfirm.setTextColor(ContextCompat.getColor(btnConfirm.getContext(),
                LoginHelper.getConfigService().getLoginButtonTextColor()));
    }

    @Override
    public void loadData() {
        // One-slot array used as an out parameter: when a countdown under the same key is still
        // running, isCountingDown writes a value into out[0], which is handed to start.
        long[] out = new long[1];
        if (CountDownStore.isCountingDown(this, "key_modify_pwd_countdown_tel", out)) {
            if (countDownTimer == null) {
                countDownTimer = new CaptchaCountDown(this, tvGetCaptcha, "key_modify_pwd_countdown_tel", JFModifyPwdActivity.this);
            }
            // Resumes with the stored value and false, whereas startCountdown begins a fresh 60000
            // ms with true.
            countDownTimer.start(out[0], false);
        }
        edtModifySmsCaptcha.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    EventTracker.trackEvent("/page/alter_code", "inputsms.click");
                }
            }
        });
        edtModifyNewPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    EventTracker.trackEvent("/page/alter_code", "changecode.click");
                }
            }
        });
        // Posted so the keyboard opens after the field is attached. The null check covers views
        // unbound before the runnable runs.
        edtModifySmsCaptcha.post(new Runnable() {
            @Override
            public void run() {
                if (edtModifySmsCaptcha != null) {
                    KeyboardUtils.showKeyboard(edtModifySmsCaptcha);
                }
            }
        });
        applyConfigStyle();
    }

    @Override
    public void initViews() {
        super.initViews();
        // Stays empty when telephone is empty, so the label shows nothing rather than a mask.
        String phone = "";
        if (!TextUtils.isEmpty(telephone)) {
            phone = maskPhone(telephone);
        }
        tvTel.setText(!TextUtils.isEmpty(phone) ? String.format("%1$s", phone) : "");
    }

    @Override
    public void initParams() {
        super.initParams();
        String reservedTel = "";

        // The stored user's phone is tried first and the saved key_telephone preference second.
        final UserInfo userInfo = LoginHelper.getLoginService().getUserInfo();
        if (userInfo != null) {
            reservedTel = userInfo.getPhone();
        }
        if (TextUtils.isEmpty(reservedTel)) {
            reservedTel = (String) PreferenceUtil.getValue(this, "key_telephone", "");
        }
        // Only a non-empty number that passes PhoneValidator is usable. Otherwise a toast shows
        // and the screen closes, though telephone still holds whatever was found.
        if (!TextUtils.isEmpty(reservedTel) && PhoneValidator.isValid(reservedTel)) {
            telephone = reservedTel;
        } else {
            Logger.debugTagged(logTag, "无法获取当前用户手机号,或获取的手机号格式不正确");
            telephone = reservedTel;
            LoginHelper.showToast(this, "您还未绑定手机");
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return LoginResources.Layout.account_activity_modify_pwd;
    }

    @Override
    public void initListeners() {
        super.initListeners();
    }

    /**
     * Shared by a direct send and the picture-check path. The timer is made once and reused under
     * the same key as in loadData, so a reopened screen finds it. 1 * 60 * 1000 is 60000 ms.
     */
    final void startCountdown() {
        if (countDownTimer == null) {
            countDownTimer = new CaptchaCountDown(this, tvGetCaptcha, "key_modify_pwd_countdown_tel", JFModifyPwdActivity.this);
        }
        countDownTimer.start(1 * 60 * 1000, true);
    }

    private void emptyHook() {
    }

    /**
     * Listens for the system SMS_RECEIVED broadcast and hands codes to fillCaptcha, registering
     * only when no receiver is held.
     */
    private void registerSmsReceiver() {
        if (smsReceiver == null) {
            smsReceiver = new LoginSmsReceiver(this::fillCaptcha);
            final IntentFilter filter = new IntentFilter();
            filter.addAction("android.provider.Telephony.SMS_RECEIVED");
            registerReceiver(smsReceiver, filter);
        }
    }

    /**
     * Can be called any number of times. Nulling the field lets a later registerSmsReceiver
     * register again.
     */
    final void unregisterSmsReceiver() {
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    @OnClick(LoginResources.Id.tv_get_captcha)
    public void getSmSCaptcha(View view) {
        EventTracker.trackEvent("/page/alter_code", "getsms.click");
        if (!TextUtils.isEmpty(telephone)) {
            registerSmsReceiver();
            requestCaptcha(telephone);
        } else {
            LoginHelper.showToast(this, "状态异常");
            finish();
        }
    }

    @OnClick(LoginResources.Id.btn_confirm)
    public void clickLogin(View view) {
        EventTracker.trackEvent("/page/alter_code", "confirm.click");
        final String captchaSms = edtModifySmsCaptcha.getText().toString();
        if (TextUtils.isEmpty(captchaSms)) {
            LoginHelper.showToast(this, "验证码不能为空");
            return;
        }
        final String pwd = edtModifyNewPwd.getText().toString();
        if (LoginHelper.validatePassword(this, pwd, true)) {
            if (!TextUtils.isEmpty(telephone)) {
                submitNewPassword(telephone, captchaSms, pwd);
            } else {
                LoginHelper.showToast(this, "状态异常");
                finish();
            }
        }
    }

    @OnClick(LoginResources.Id.tv_show_pwd)
    public void togglePwdVisibility(View view) {
        // The selection is read before the transformation changes and restored after, so the
        // cursor stays where it was. Negative indexes mean there is no selection, and they are not
        // restored.
        final int selectedStart = edtModifyNewPwd.getSelectionStart();
        final int selectedEnd = edtModifyNewPwd.getSelectionEnd();
        // The current mode is read from the label text, so the label and the transformation must
        // change together.
        final String pwdText = tvShowPwd.getText().toString();
        if ("显示密码".equals(pwdText)) {
            EventTracker.trackEvent("/page/alter_code", "showcode.click");
            edtModifyNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            tvShowPwd.setText("隐藏密码");
        } else {
            EventTracker.trackEvent("/page/alter_code", "hidecode.click");
            edtModifyNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            tvShowPwd.setText("显示密码");
        }
        final CharSequence text = edtModifyNewPwd.getText();
        if (text != null && text.length() > 0 && selectedStart >= 0 && selectedEnd >= 0) {
            edtModifyNewPwd.setSelection(selectedStart, selectedEnd);
        }
        // Focus goes back to the password field after the tap.
        if (!edtModifyNewPwd.hasFocus()) {
            edtModifyNewPwd.requestFocus();
        }
    }

    @Override
    public void onHidden() {
        unregisterSmsReceiver();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the countdown from updating tvGetCaptcha once the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.trackEvent("/page/alter_code", "alter_code.show");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration made on tap, so the receiver is not left registered while
        // the screen is stopped.
        unregisterSmsReceiver();
    }
}
