/*
 * Runs the forgot-password screen: the user enters a phone number, requests an SMS code, types the
 * code and a new password, and on a successful reset is logged in straight away with that
 * password. getCaptcha validates the number, registers an SMS receiver and asks LoginApi for a
 * code; the returned captchaId is kept on the activity and later sent with resetPassword. When the
 * send fails with API error code 40171, a GraphVerifyDialog sends the code instead and reports the
 * new captchaId through its listener. The resend countdown is stored under the key
 * "key_find_pwd_countdown_tel", so loadData can resume it. The SMS receiver is removed on stop, on
 * hide, on a failed send and after the first auto-fill.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.inno.innosdk.pb.InnoMain;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ActivityStateUtil;
import com.norvarel.framework.core.utils.KeyboardUtils;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.PhoneValidator;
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
import com.norvarel.open.biz.login.ui.util.HolderUtil;
import com.norvarel.open.biz.login.ui.util.LoginHelper;
import com.norvarel.open.biz.login.ui.util.LoginTracker;
import com.norvarel.open.biz.login.ui.widget.CaptchaCountDown;
import com.norvarel.open.biz.login.ui.widget.ClearEditText;
import com.norvarel.qu.open.R;
import com.norvarel.qukan.d.PopupManager;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Passes itself as the listener to every CaptchaCountDown it creates; the form-field state lives
 * in the bound views below rather than in fields.
 */
public class JFFindPwdActivity extends LoginBaseActivity implements CaptchaCountDown.CountDownListener {

    /**
     * 手机号
     */
    @BindView(LoginResources.Id.edt_find_phone)
    ClearEditText edtFindPhone;
    /**
     * 验证码
     */
    @BindView(LoginResources.Id.edt_find_captcha)
    ClearEditText edtFindCaptcha;
    /**
     * 新密码
     */
    @BindView(LoginResources.Id.edt_find_new_pwd)
    ClearEditText edtFindNewPwd;

    /**
     * 确定按钮
     */
    @BindView(LoginResources.Id.btn_confirm)
    Button btnConfirm;

    /**
     * 获取验证码按钮
     */
    @BindView(LoginResources.Id.tv_get_captcha)
    TextView tvGetCaptcha;

    /**
     * 显示密码
     */
    @BindView(LoginResources.Id.tv_show_pwd)
    TextView tvShowPwd;

    /**
     * 第一条下划线
     */
    @BindView(R.id.view_line_0)
    View viewLine0;

    /**
     * 第二条下划线
     */
    @BindView(LoginResources.Id.view_line_1)
    View viewLine1;

    /**
     * Underline under the new-password field, recoloured by onFocusChange like the other two
     * lines.
     */
    @BindView(LoginResources.Id.view_line_2)
    View viewLine2;

    /**
     * Non-null only while registered. registerSmsReceiver and unregisterSmsReceiver keep this
     * rule, so repeated calls neither register twice nor unregister a receiver that is not
     * registered.
     */
    private LoginSmsReceiver smsReceiver;
    /**
     * Set from the send-code response or from the picture dialog and then passed to resetPassword.
     * It stays 0 if no code was sent during this activity instance, even when loadData resumes a
     * running countdown.
     */
    private int captchaId;
    /**
     * Created lazily by loadData or startCountdown with the same key, so both paths share one
     * instance; onDestroy cancels it.
     */
    private CaptchaCountDown countDownHelper;

    /**
     * Holds a colour resource id, not a colour value, because every use goes through
     * getResources().getColor.
     */
    protected int highlightColor;

    /**
     * Starts as the number from the intent and is overwritten with the space-free number by
     * requestCaptcha and resetPassword.
     */
    private String phone;
    private String newPassword;

    private static final String TAG = JFFindPwdActivity.class.getSimpleName();
    private GraphVerifyDialog graphVerifyDialog;

    @Override
    public void initParams() {
        super.initParams();
        // A value of 0 means the config service has no highlight colour, so the login default
        // resource is used.
        highlightColor = LoginHelper.getConfigService().getHighLightTextColor();
        if (highlightColor == 0) {
            highlightColor = LoginResources.ColorRes.login_light_color;
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        // The numeric font is applied to the phone and captcha fields only; the password field
        // keeps its default typeface.
        edtFindPhone.setTypeface(Typeface.createFromAsset(App.getApplication().getAssets(), "fonts/qtt_num_typeface.ttf"));
        edtFindCaptcha.setTypeface(Typeface.createFromAsset(App.getApplication().getAssets(), "fonts/qtt_num_typeface.ttf"));
        Intent intent = getIntent();
        if (intent != null) {
            // The "_tel_key" extra is the one written by start(). The cursor is moved to the end
            // so that typing continues after the prefilled number.
            phone = intent.getStringExtra("_tel_key");
            if (!TextUtils.isEmpty(phone)) {
                edtFindPhone.setText(phone);
                edtFindPhone.setSelection(edtFindPhone.length());
            }
        }
    }

    @Override
    public int getLayoutId() {
        return LoginResources.Layout.activity_find_pwd;
    }

    /**
     * Listeners come from the ButterKnife annotations on the methods below, so nothing is added
     * here.
     */
    @Override
    public void initListeners() {
        super.initListeners();
    }

    /**
     * Each branch forwards the event to the ClearEditText's own onFocusChange and recolours that
     * field's underline. It uses the highlight colour while focused and the line colour otherwise,
     * and it tracks only focus gain.
     */
    @OnFocusChange({R.id.edt_find_phone, R.id.edt_find_captcha, R.id.edt_find_new_pwd})
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == LoginResources.Id.edt_find_phone) {
            edtFindPhone.onFocusChange(v, hasFocus);
            if (hasFocus) {
                LoginTracker.trackInputClick("/login/findPwd", "phone");
                viewLine0.setBackgroundColor(getResources().getColor(highlightColor));
            } else {
                viewLine0.setBackgroundColor(getResources().getColor(LoginResources.ColorRes.login_line_color));
            }
        } else if (v.getId() == LoginResources.Id.edt_find_new_pwd) {
            edtFindNewPwd.onFocusChange(v, hasFocus);
            if (hasFocus) {
                LoginTracker.trackInputClick("/login/findPwd", "newPWD");
                viewLine2.setBackgroundColor(getResources().getColor(highlightColor));
            } else {
                viewLine2.setBackgroundColor(getResources().getColor(LoginResources.ColorRes.login_line_color));
            }
        } else if (v.getId() == LoginResources.Id.edt_find_captcha) {
            edtFindCaptcha.onFocusChange(v, hasFocus);
            if (hasFocus) {
                LoginTracker.trackInputClick("/login/findPwd", "captcha");
                viewLine1.setBackgroundColor(getResources().getColor(highlightColor));
            } else {
                viewLine1.setBackgroundColor(getResources().getColor(LoginResources.ColorRes.login_line_color));
            }
        }
    }

    @OnTextChanged(value = {R.id.edt_find_phone}, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onPhoneTextChanged(CharSequence text) {
        // The formatter can insert spaces into the number, which is why every reader of this field
        // strips them with replace(" ", "").
        HolderUtil.formatPhoneInput(edtFindPhone, text);
        HolderUtil.updateTextSize(edtFindPhone, text, 16, 20);
    }

    @OnTextChanged(value = R.id.edt_find_captcha, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onCaptchaTextChanged(CharSequence text) {
        HolderUtil.updateTextSize(edtFindCaptcha, text, 16, 20);
    }

    @OnTextChanged(value = R.id.edt_find_new_pwd, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onPwdTextChanged(CharSequence text) {
        HolderUtil.updateTextSize(edtFindNewPwd, text, 16, 20);
    }

    /**
     * Runs after every edit in any of the three fields, so the enabled state of both buttons
     * always matches the current contents.
     */
    @OnTextChanged(value = {R.id.edt_find_phone, R.id.edt_find_captcha, R.id.edt_find_new_pwd}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        updateButtonState();
    }

    @OnClick(R.id.tv_get_captcha)
    public void getCaptcha(View view) {
        EventTracker.trackEvent("/page/change_code", "getsms.click");
        LoginTracker.trackAccountEvent("/login/findPwd", "get_captcha_click");
        // Spaces added by the formatter are removed, so a formatted 11-digit number reaches
        // validation as 11 plain digits.
        String tel = edtFindPhone.getText().toString().replace(" ", "");
        if (validatePhone(tel)) {
            // The receiver is registered before the request so that an SMS arriving quickly can
            // still be caught; onFailed removes it again.
            registerSmsReceiver();
            requestCaptcha(tel);
        }
    }

    @OnClick(R.id.btn_confirm)
    public void confirm(View view) {
        LoginTracker.trackAccountEvent("/login/findPwd", "login_click");
        EventTracker.trackEvent("/page/change_code", "confirm.click");
        // The checks run in order (phone, then a non-empty captcha, then
        // LoginHelper.validatePassword), and the first one that fails stops the reset.
        String tel = edtFindPhone.getText().toString().replace(" ", "");
        if (!validatePhone(tel)) {
            return;
        }
        String captcha = edtFindCaptcha.getText().toString();
        if (TextUtils.isEmpty(captcha)) {
            LoginHelper.showToast(this, "验证码不能为空");
            return;
        }
        String newPwd = edtFindNewPwd.getText().toString();
        if (!LoginHelper.validatePassword(this, newPwd, true)) {
            return;
        }
        resetPassword(tel, captcha, newPwd);
    }

    @OnClick(R.id.tv_show_pwd)
    public void togglePwdVisibility(View view) {
        LoginTracker.trackAccountEvent("/login/findPwd", "show_pwd_click");
        // The selection is saved before the transformation method is swapped and restored
        // afterwards, so switching modes keeps the cursor where it was.
        int startSelection = edtFindNewPwd.getSelectionStart();
        int endSelection = edtFindNewPwd.getSelectionEnd();
        // The button label is the only record of the current mode, so these two strings must stay
        // in sync with the layout's initial text.
        if ("显示密码".equals(tvShowPwd.getText().toString())) {
            EventTracker.trackEvent("/page/change_code", "showcode.click");
            edtFindNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            tvShowPwd.setText("隐藏密码");
        } else {
            EventTracker.trackEvent("/page/change_code", "hidecode.click");
            edtFindNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            tvShowPwd.setText("显示密码");
        }
        CharSequence text = edtFindNewPwd.getText();
        // The selection is restored only when there is text and both indices are valid;
        // getSelectionStart returns -1 when there is no selection.
        if (text != null && text.length() > 0 && startSelection >= 0 && endSelection >= 0) {
            edtFindNewPwd.setSelection(startSelection, endSelection);
        }
        if (!edtFindNewPwd.hasFocus()) {
            edtFindNewPwd.requestFocus();
        }
    }

    /**
     * Empty input is checked first so it gets its own message; PhoneValidator decides whether the
     * format is valid.
     */
    private boolean validatePhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            LoginHelper.showToast(this, "手机号不能为空");
            return false;
        }
        if (!PhoneValidator.isValid(phone)) {
            LoginHelper.showToast(this, "您输入的手机号不正确");
            return false;
        }
        return true;
    }

    private void requestCaptcha(final String tel) {
        phone = tel;
        // The same 2 is also given to GraphVerifyDialog when the send falls back to picture
        // verification.
        LoginApi.getInstance().sendSmsCode(this, tel, 2, "", 0, new LoginCallback<LoginResult<CaptchaResult>>() {
            @Override
            public void onSuccess(LoginResult<CaptchaResult> result) {
                CaptchaResult captchaResult = result.data;
                // This captchaId is the one resetPassword sends, so a later successful send
                // replaces it.
                JFFindPwdActivity.this.captchaId = captchaResult.captchaId;
                LoginHelper.showToast(JFFindPwdActivity.this, "验证码已发送");
                JFFindPwdActivity.this.startCountdown();
                JFFindPwdActivity.this.focusCaptchaInput();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFailed(Throwable throwable) {
                // The receiver is removed on every failure, including the 40171 branch; the next
                // tap on the get-code button registers it again.
                unregisterSmsReceiver();
                if (throwable instanceof LoginApiException) {
                    LoginApiException e = (LoginApiException) throwable;
                    // For code 40171 a picture-verification dialog is shown, but only while
                    // inForeground is true; in the background this error shows nothing.
                    if (e.code == 40171) {
                        if (inForeground) {
                            EventTracker.trackEvent("/page/change_code", "picture.show");
                            // On success the dialog's callback does the same as onSuccess above,
                            // except that it shows no "code sent" toast.
                            graphVerifyDialog = new GraphVerifyDialog(JFFindPwdActivity.this, tel, 2, new GraphVerifyDialog.CodeSentListener() {
                                @Override
                                public void onCodeSent(int captchaId) {
                                    JFFindPwdActivity.this.captchaId = captchaId;
                                    JFFindPwdActivity.this.startCountdown();
                                    JFFindPwdActivity.this.focusCaptchaInput();
                                }
                            });
                            PopupManager.show(JFFindPwdActivity.this, graphVerifyDialog);
                        }
                    } else {
                        LoginHelper.showError(JFFindPwdActivity.this, e);
                    }
                } else {
                    // Any failure that is not a LoginApiException gets the generic
                    // connection-failed toast.
                    LoginHelper.showToast(JFFindPwdActivity.this, "连接失败，请稍后重试");
                }
            }
        });
    }

    private void resetPassword(final String tel, String captcha, final String password) {
        phone = tel;
        newPassword = password;
        // The captchaId from the most recent send is paired with whatever code is currently typed
        // in the field.
        LoginApi.getInstance().resetPassword(this, tel, password, null, captcha, captchaId, new LoginCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                LoginHelper.showToast(JFFindPwdActivity.this, "密码修改成功");
                // This uses the phone field, which was set to tel at the start of resetPassword,
                // and logs in with the new password right away.
                loginWithPhone(phone, password);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFailed(Throwable throwable) {
                LoginTracker.trackLoginFail("/login/findPwd", "修改密码失败");
                if (throwable instanceof LoginApiException) {
                    LoginHelper.showError(JFFindPwdActivity.this, throwable);
                } else {
                    LoginHelper.showToast(JFFindPwdActivity.this, "连接失败，请稍后重试");
                }
                // Clearing the captcha fires afterTextChanged, and its length is no longer 4, so
                // the confirm button is disabled until a new code is entered.
                if (edtFindCaptcha != null) {
                    edtFindCaptcha.setText("");
                }
            }
        });
    }

    private void loginWithPhone(final String tel, String password) {
        LoginApi.getInstance().loginByPassword(this, tel, password, new LoginCallback<LoginResult<UserInfo>>() {
            @Override
            public void onSuccess(LoginResult<UserInfo> loginResult) {
                UserInfo userInfo = loginResult.data;
                LoginTracker.trackAccountEvent("/login/findPwd", "login_success");
                // Login type 1 indexes LoginConstants.LOGIN_ACTIONS; the same value is passed to
                // handleLoginError on failure.
                onLoginSuccess(userInfo, 1);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFailed(Throwable throwable) {
                LoginTracker.trackLoginFail("/login/findPwd", "用新密码登录失败");
                handleLoginError(throwable, tel, 1);
            }
        });
    }

    /**
     * Stores the user info first, then puts the member id and action into InnoMain's value map,
     * and finally notifies the login service of the login.
     */
    private void onLoginSuccess(UserInfo userInfo, int loginType) {
        LoginHelper.getLoginService().updateUserInfo(this, userInfo);
        HashMap<String, Object> map = new HashMap<>(16);
        map.put("member_id", userInfo.getMemberId());
        map.put("action", LoginConstants.LOGIN_ACTIONS[loginType]);
        InnoMain.changeValueMap(map);
        LoginHelper.getLoginService().onLogin(this, LoginConstants.LOGIN_ACTIONS[loginType]);
    }

    /**
     * When offline, only the connection toast is shown. Otherwise the error is shown, and
     * handleNetworkError runs only when LoginErrorHandler.handle returns true and the error is a
     * LoginApiException.
     */
    private void handleLoginError(Throwable throwable, String tel, int loginType) {
        if (!NetworkUtil.isNetworkConnected(getApplicationContext())) {
            LoginHelper.showToast(this, "连接失败，请稍后重试");
            return;
        }
        if (throwable instanceof LoginApiException || throwable instanceof LoginErrorException) {
            LoginHelper.showError(this, throwable);
        } else {
            LoginHelper.showToast(this, "连接失败，请稍后重试");
        }
        if (LoginErrorHandler.handle(this, throwable) && throwable instanceof LoginApiException) {
            handleNetworkError(throwable, tel);
        }
    }

    /**
     * Checks the network again. If it is connected, it calls the onShown hook (empty in this
     * class) and hides the soft keyboard.
     */
    private void handleNetworkError(Throwable throwable, String tel) {
        if (!NetworkUtil.isNetworkConnected(getApplicationContext())) {
            LoginHelper.showToast(this, "网络尚未连接");
            return;
        }
        onShown();
        KeyboardUtils.hideKeyboard(findViewById(android.R.id.content));
    }

    @Override
    public void loadData() {
        //恢复倒计时情况
        long[] time = new long[1];
        // time acts as an out-parameter: when isCountingDown returns true, time[0] holds the
        // remaining time, which start resumes with false. startCountdown passes true for a new
        // 60-second run.
        if (CountDownStore.isCountingDown(this, "key_find_pwd_countdown_tel", time)) {
            if (countDownHelper == null) {
                countDownHelper = new CaptchaCountDown(this, tvGetCaptcha, "key_find_pwd_countdown_tel", this);
            }
            countDownHelper.start(time[0], false);
        }
        // The call is posted so the keyboard opens after the field is attached; the null check
        // covers the view being gone by the time the runnable runs.
        edtFindPhone.post(new Runnable() {
            @Override
            public void run() {
                if (edtFindPhone != null) {
                    KeyboardUtils.showKeyboard(edtFindPhone);
                }
            }
        });

        //尝试修改光标和背景
        applyCursorAndBackground();
        LoginTracker.trackAccountEvent("/login/findPwd", "view_page");
    }

    /**
     * A hook that subclasses can override; handleNetworkError is the only caller shown.
     */
    public void onShown() {
    }

    @Override
    public void onHidden() {
        // Removing the receiver when the screen is hidden keeps SMS auto-fill limited to while the
        // screen is shown.
        unregisterSmsReceiver();
    }

    private void registerSmsReceiver() {
        // Registration is skipped when a receiver already exists, when the activity is no longer
        // alive, or when the captcha field is unbound.
        if (smsReceiver == null && ActivityStateUtil.isActivityAlive(this) && edtFindCaptcha != null) {
            // fillCaptcha is passed as the callback, so a received code goes straight into the
            // captcha field.
            smsReceiver = new LoginSmsReceiver(this::fillCaptcha);
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.provider.Telephony.SMS_RECEIVED");
            registerReceiver(smsReceiver, filter);
        }
    }

    private void unregisterSmsReceiver() {
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    private void focusCaptchaInput() {
        if (edtFindCaptcha != null && !edtFindCaptcha.hasFocus()) {
            edtFindCaptcha.requestFocus();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterSmsReceiver();
    }

    @Override
    protected void onDestroy() {
        // The countdown is cancelled before super.onDestroy. Its remaining time is tracked by
        // CountDownStore under the shared key, which loadData uses to resume it in a new instance.
        if (countDownHelper != null) {
            countDownHelper.cancel();
        }
        super.onDestroy();
    }

    /**
     * 尝试修改光标和背景
     */
    private void applyCursorAndBackground() {
        //光标
        int editCursor = LoginHelper.getConfigService().getEditCursor();
        // A value of 0 means no custom cursor is configured. Otherwise TextView's private
        // cursor-drawable field is written on all three fields, and any exception leaves the
        // default cursor in place.
        if (editCursor != 0) {
            try {
                Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                mCursorDrawableRes.setAccessible(true);
                mCursorDrawableRes.set(edtFindPhone, editCursor);
                mCursorDrawableRes.set(edtFindCaptcha, editCursor);
                mCursorDrawableRes.set(edtFindNewPwd, editCursor);
            } catch (Exception e) {
                //反射失败时保留默认光标
            }
        }
        //登录按钮背景
        int loginBtnBg = LoginHelper.getConfigService().getLoginButtonBackground();
        if (loginBtnBg != 0) {
            btnConfirm.setBackgroundResource(loginBtnBg);
        }
    }

    /**
     * The phone number may be null or empty, in which case initViews leaves the field blank.
     */
    public static void start(Context context, String phone) {
        Intent intent = new Intent(context, JFFindPwdActivity.class);
        intent.putExtra("_tel_key", phone);
        context.startActivity(intent);
    }

    private void startCountdown() {
        if (countDownHelper == null) {
            countDownHelper = new CaptchaCountDown(this, tvGetCaptcha, "key_find_pwd_countdown_tel", this);
        }
        // 60000L is 60 seconds. A new run restarts the shared helper rather than creating a second
        // one.
        countDownHelper.start(60000L, true);
    }

    /**
     * Empty codes are ignored. Setting the text fires the text-change listeners, and the receiver
     * is removed after the first fill so later messages cannot overwrite the code.
     */
    final void fillCaptcha(String captcha) {
        if (TextUtils.isEmpty(captcha)) return;
        edtFindCaptcha.setText(captcha);
        LoginHelper.showToast(this,"已为您自动填写验证码");
        unregisterSmsReceiver();
    }

    /**
     * The get-code button is enabled at exactly 11 digits after spaces are removed. Confirm
     * additionally needs a captcha of exactly 4 characters and a password of at least 6. For
     * example, 11 digits, a 4-character code and a 5-character password leave confirm disabled.
     */
    private void updateButtonState() {
        String phone = edtFindPhone.getText().toString().replace(" ", "");
        if (phone.length() == 11) {
            tvGetCaptcha.setEnabled(true);
            tvGetCaptcha.setTextColor(getResources().getColor(highlightColor));
        } else {
            tvGetCaptcha.setEnabled(false);
            tvGetCaptcha.setTextColor(getResources().getColor(LoginResources.ColorRes.login_input_hint_color));
        }
        if (phone.length() == 11 &&
                edtFindCaptcha.getText().length() == 4 &&
                edtFindNewPwd.getText().length() >= 6) {
            btnConfirm.setEnabled(true);
        } else {
            btnConfirm.setEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page-show event is tracked on every resume, including returns from other screens,
        // not just on first creation.
        EventTracker.trackEvent("/page/change_code", "change_code.show");
    }
}
