/*
 * Shows a four-box SMS verification code screen for a phone number and requests the code as soon
 * as the views are set up. It reports the finished code either to a CodeListener or as a
 * CaptchaInputEvent on EventBus. A successful send starts a 60-second resend countdown. A failure
 * with code 40171 opens GraphVerifyDialog instead, which calls back onCodeSent. Digits arrive by
 * typing, by pasting text that holds four digits in a row, or from an SMS receiver registered for
 * each send. CaptchaEvent, the back button and the other-login-way buttons can remove the
 * fragment.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.framework.core.utils.ActivityStateUtil;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.KeyboardUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.c.CaptchaResult;
import com.norvarel.open.biz.login.repository.LoginApiException;
import com.norvarel.open.biz.login.repository.LoginResult;
import com.norvarel.open.biz.login.tracking.EventTracker;
import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.LoginResources;
import com.norvarel.open.biz.login.ui.base.LoginBaseFragment;
import com.norvarel.open.biz.login.ui.config.LoginConfig;
import com.norvarel.open.biz.login.ui.event.CaptchaEvent;
import com.norvarel.open.biz.login.ui.event.CaptchaInputEvent;
import com.norvarel.open.biz.login.ui.event.CaptchaResultEvent;
import com.norvarel.open.biz.login.ui.receiver.LoginSmsReceiver;
import com.norvarel.open.biz.login.ui.util.LoginHelper;
import com.norvarel.open.biz.login.ui.widget.ListenEditText;
import com.norvarel.open.biz.login.ui.widget.touch.ButtonTouchListener;
import com.norvarel.open.biz.login.ui.widget.span.StyledBuilder;
import com.norvarel.qukan.d.PopupManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 验证码输入
 */
public class CaptchaFragment extends LoginBaseFragment implements GraphVerifyDialog.CodeSentListener {

    /**
     * Bundle keys read back in initViews; newInstance writes the same value under loginComFrom and
     * from, so both fields end up equal when the fragment is built there.
     */
    private static String phoneTagKey = "phoneTag";
    private static String loginComFromKey = "loginComFrom";
    private static String fromKey = "from";

    /**
     * The four single-digit boxes in screen order; initViews puts them into codeInputs in this
     * order, and that index is what the focus, backspace and fill logic work with.
     */
    @BindView(LoginResources.Id.edt_captcha_1)
    ListenEditText edtInput1;
    @BindView(LoginResources.Id.edt_captcha_2)
    ListenEditText edtInput2;
    @BindView(LoginResources.Id.edt_captcha_3)
    ListenEditText edtInput3;
    @BindView(LoginResources.Id.edt_captcha_4)
    ListenEditText edtInput4;

    @BindView(LoginResources.Id.tv_count_down)
    TextView tvCountDown;
    @BindView(LoginResources.Id.ll_other_login_way)
    LinearLayout llOtherLoginWay;
    @BindView(LoginResources.Id.tv_other_way_1)
    TextView tvOtherWay1;
    @BindView(LoginResources.Id.tv_other_way_2)
    TextView tvOtherWay2;
    @BindView(LoginResources.Id.tv_has_send_captcha)
    TextView tvHasSendCaptcha;

    /**
     * Index 0..3 matches edtInput1..edtInput4; getCode, focusInput and clearCode loop a fixed 4
     * times, so the array must keep exactly four entries.
     */
    private ListenEditText[] codeInputs;

    private String phone;
    private String loginComFrom;
    private String from;
    private String loginType;
    /**
     * Created once by startCountdown and reused for every resend; cancelled and cleared in
     * onDestroy.
     */
    private CountDownTimer countDownTimer;
    /**
     * Non-null only while registered with the activity.
     */
    private LoginSmsReceiver smsReceiver;
    /**
     * When set, a complete code goes to this listener and no CaptchaInputEvent is posted.
     */
    private CodeListener codeListener;
    private ClipboardManager clipboardManager;
    private ClipboardManager.OnPrimaryClipChangedListener clipListener;
    /**
     * Reset to false by each sendCaptcha and set true by onCodeSent; the graph dialog's dismiss
     * listener removes the fragment while it is still false.
     */
    private boolean graphVerified = false;
    /**
     * Passed to sendSmsCode and GraphVerifyDialog; initViews already sends the first code, so
     * setSmsScene only affects that send if called before the views are set up.
     */
    private int smsScene = 7;
    /**
     * Finds the first run of four digits in pasted text; for "code 123456" find() returns "1234".
     */
    private Pattern codePattern = Pattern.compile("\\d{4}");

    /**
     * loginComFrom is stored under both the loginComFrom and from keys, so the two values read in
     * initViews are the same.
     */
    public static CaptchaFragment newInstance(String phoneStr, String loginComFrom) {
        CaptchaFragment fragment = new CaptchaFragment();
        Bundle bundle = new Bundle();
        bundle.putString(phoneTagKey, phoneStr);
        bundle.putString(loginComFromKey, loginComFrom);
        bundle.putString(fromKey,loginComFrom);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setSmsScene(int smsScene) {
        this.smsScene = smsScene;
    }

    public void setCodeListener(CodeListener codeListener) {
        this.codeListener = codeListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_fragment_input_authentication;
    }

    @Override
    protected void loadData() {
    }

    /**
     * Called by GraphVerifyDialog after it sends a code; marks the graph check as passed so its
     * dismiss listener keeps this fragment, then starts the resend countdown.
     */
    @Override
    public void onCodeSent(int captchaId) {
        graphVerified = true;
        startCountdown();
    }

    @Override
    protected void initViews() {
        // Binding must come first: every @BindView field used below is null until this runs.
        ButterKnife.bind(this, rootView);
        phone = getArguments().getString(phoneTagKey);
        from = getArguments().getString(fromKey);
        loginComFrom = getArguments().getString(loginComFromKey);
        // Two-line notice: grey lead text, the phone number in the configured highlight colour, a
        // line break, then more grey text.
        StyledBuilder spannableString = StyledBuilder.createSpanString()
                .setText(loginActivity.getResources().getString(R.string.has_send_captcha_1))
                .setTextColor(loginActivity.getResources().getColor(R.color.gray_999999))
                .setText(phone)
                .setTextColor(loginActivity.getResources().getColor(LoginHelper.getConfigService().getHighLightTextColor()))
                .setText("\n")
                .setText(loginActivity.getResources().getString(R.string.has_send_captcha_2))
                .setTextColor(loginActivity.getResources().getColor(R.color.gray_999999))
                .build();
        tvHasSendCaptcha.setText(spannableString);
        // The first code is requested right away; this also registers the SMS receiver before the
        // request goes out.
        sendCaptcha(phone);
        codeInputs = new ListenEditText[]{edtInput1, edtInput2, edtInput3, edtInput4};
        // Gaining focus on the first box records a tracking event, with the page chosen by whether
        // loginComFrom is BindTel.
        edtInput1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    if ("BindTel".equals(loginComFrom)) {
                        EventTracker.trackEvent("/page/banding_proving", "inputsms.click");
                    } else {
                        EventTracker.trackEvent("/page/tel_login_proving", "inputsms.click");
                    }
                }
            }
        });
        setupInputs();
        // Focusing the first box and asking for the soft keyboard lets the user type at once; both
        // steps are skipped if the input service is unavailable.
        InputMethodManager inputManager = (InputMethodManager) loginActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            edtInput1.requestFocus();
            inputManager.showSoftInput(edtInput1, 0);
        }

        loginType = LoginConfig.loginType;
        // The other-login-way row is shown only when from is "loginFrom" and loginType is not "2";
        // loginType "1" picks the first set of texts and icons, any other value the second set.
        if("loginFrom".equals(from)) {
            llOtherLoginWay.setVisibility(View.VISIBLE);
            tvOtherWay1.setOnTouchListener(new ButtonTouchListener());
            tvOtherWay2.setOnTouchListener(new ButtonTouchListener());
            setTextWithIcon(tvOtherWay1, loginActivity.getResources().getString("1".equals(loginType) ?
                            R.string.login_wechat_1 : R.string.login_wechat_2),
                    "1".equals(loginType) ? R.drawable.account_icon_wechat_login_1 : R.drawable.account_icon_wechat_login_2);
            setTextWithIcon(tvOtherWay2, loginActivity.getResources().getString(R.string.login_user_pass_word),
                    "1".equals(loginType) ? R.drawable.account_btn_secret_login_1 : R.drawable.account_btn_secret_login_2);
            if ("2".equals(loginType)) {
                llOtherLoginWay.setVisibility(View.GONE);
            }
        }else{
            llOtherLoginWay.setVisibility(View.GONE);
        }
        applyBottomLines();
        if ("BindTel".equals(loginComFrom)) {
            EventTracker.trackEvent("/page/banding_proving", "banding_proving.show");
        } else {
            EventTracker.trackEvent("/page/tel_login_proving", "tel_login_proving.show");
        }
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so they are set to its minimum
     * size first; without that the icon would have empty bounds and not show. The icon goes above
     * the text with 6dp padding, and a null view is ignored.
     */
    private void setTextWithIcon(TextView tvContent, String content, int drawableRes) {
        if (tvContent != null) {
            tvContent.setText(content);
            Drawable drawable = tvContent.getContext().getResources().getDrawable(drawableRes);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvContent.setCompoundDrawablePadding(ScreenUtil.dp2px(tvContent.getContext(), 6f));
            tvContent.setCompoundDrawables(null, drawable, null, null);
        }
    }

    /**
     * Returns the text with surrounding whitespace removed, or "" when it is only whitespace; " 5
     * " gives "5".
     */
    private String getTrimmedText(EditText editText) {
        return TextUtils.isEmpty(editText.getText().toString().trim()) ? "" : editText.getText().toString().trim();
    }

    /**
     * Each call clears the graph-check flag and makes sure the SMS receiver is listening before
     * the request. Success and failure both increment the "key_get_code" counter in preferences;
     * cancel leaves it alone.
     */
    private void sendCaptcha(final String phone) {
        graphVerified = false;
        registerSmsReceiver();
        LoginApi.getInstance().sendSmsCode(loginActivity, phone, smsScene, "", 0, new LoginCallback<LoginResult<CaptchaResult>>() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailed(Throwable e) {
                int code = (int) PreferenceUtil.getValue(loginActivity,"key_get_code",0);
                code += 1;
                PreferenceUtil.putValue(loginActivity,"key_get_code",code);
                // No code is on its way, so the SMS receiver is dropped; a later resend registers
                // it again.
                unregisterSmsReceiver();
                if (e instanceof LoginApiException) {
                    LoginApiException loginEx = ((LoginApiException) e);
                    // Code -126 shows the error and logs the user out through the login service,
                    // with nothing further on this screen.
                    if (loginEx.code == -126) {
                        LoginHelper.showError(loginActivity, e);
                        LoginHelper.getLoginService().onLogout(loginActivity);
                        return;
                    } else if (!isRemoving() && !loginActivity.isFinishing() && loginEx.code == 40171) {
                        if ("BindTel".equals(loginComFrom)) {
                            EventTracker.trackEvent("/page/banding_proving", "picture.show");
                        } else {
                            EventTracker.trackEvent("/page/tel_login_proving", "picture.show");
                        }
                        GraphVerifyDialog graphVerifyDialog = new GraphVerifyDialog(loginActivity, CaptchaFragment.this.phone, smsScene, CaptchaFragment.this);
                        // If the dialog closes before onCodeSent has set graphVerified, no code is
                        // coming, so the fragment removes itself.
                        graphVerifyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (!graphVerified) {
                                    removeSelf();
                                }
                            }
                        });
                        PopupManager.show(loginActivity, graphVerifyDialog);
                        return;
                    }
                    LoginHelper.showError(loginActivity, e);
                } else {
                    // Errors that are not LoginApiException get a generic connection-failure
                    // toast.
                    LoginHelper.showToast(loginActivity, "连接失败，请稍后重试");
                }
            }

            // Success path: count the send, toast, move focus to the first box, show the keyboard
            // and start the 60-second countdown.
            public void onCaptchaSent(LoginResult<CaptchaResult> data) {
                int code = (int) PreferenceUtil.getValue(loginActivity, "key_get_code", 0);
                code += 1;
                PreferenceUtil.putValue(loginActivity, "key_get_code", code);
                LoginHelper.showToast(loginActivity, "验证码已发送");
                focusInput(0);
                KeyboardUtils.showKeyboard(loginActivity);
                startCountdown();
            }

            @Override
            public void onSuccess(LoginResult<CaptchaResult> data){
                onCaptchaSent(data);
            }
        });
    }

    /**
     * Hides the keyboard, then removes this fragment only while the host activity is alive and
     * attached; commitAllowingStateLoss lets the removal go through even after the activity's
     * state has been saved.
     */
    public void removeSelf() {
        KeyboardUtils.hideKeyboard(edtInput1);
        if (ActivityStateUtil.isActivityAlive(loginActivity) && getActivity() != null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /**
     * Puts one character per box, up to four; "12" fills the first two boxes and leaves the rest
     * as they are. Each setText fires that box's TextWatcher, so filling "1234" moves focus box to
     * box and, after the fourth, reports the complete code.
     */
    private void fillCode(String code) {
        if (TextUtils.isEmpty(code) || code.length() < 1) {
            return;
        }
        int length = Math.min(code.length(), codeInputs.length);
        for (int i = 0; i < length; i++) {
            EditText editText = codeInputs[i];
            editText.setText(code.substring(i, i + 1));
            editText.setSelection(getTrimmedText(editText).length());
        }
    }

    /**
     * Posts the chosen alternative to EventBus subscribers as index: the first other-way button
     * sends 2, the second sends 1.
     */
    private void postResultEvent(int resultType) {
        CaptchaResultEvent otherWayEvent = new CaptchaResultEvent();
        otherWayEvent.index = resultType;
        EventBus.getDefault().post(otherWayEvent);
    }

    @Override
    public void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        // Registering here is what lets onCaptchaEvent receive events; registerClipListener also
        // sets the clipboardManager field that onPaste reads.
        EventBus.getDefault().register(this);
        registerClipListener();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Stops the timer so onTick no longer updates the view, drops the SMS receiver, and undoes
        // the EventBus and clipboard registrations made in onCreate.
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        unregisterSmsReceiver();
        rootView = null;
        EventBus.getDefault().unregister(this);
        if (clipListener != null) {
            clipboardManager.removePrimaryClipChangedListener(clipListener);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick({LoginResources.Id.tv_last_step, LoginResources.Id.tv_custom_service, LoginResources.Id.tv_count_down, 2131558612, LoginResources.Id.tv_other_way_1, LoginResources.Id.tv_other_way_2})
    public void onViewClicked(View view) {
        // Rapid repeat taps are dropped before any branch runs.
        if(ClickUtil.isFastDoubleClick()){
            return;
        }
        int resId = view.getId();
        if (resId == R.id.tv_last_step) {
            if ("BindTel".equals(loginComFrom)) {
                EventTracker.trackEvent("/page/banding_proving", "back.click");
            } else {
                EventTracker.trackEvent("/page/tel_login_proving", "back.click");
            }
            removeSelf();
        } else if (resId == R.id.tv_custom_service) {
            EventTracker.trackEvent("/page/captcha_get", "help.click");
            LoginHelper.getLoginService().toCustomerService(loginActivity);
        } else if (resId == R.id.tv_count_down) {
            if ("BindTel".equals(loginComFrom)) {
                EventTracker.trackEvent("/page/banding_proving", "resend.click");
            } else {
                EventTracker.trackEvent("/page/tel_login_proving", "resend.click");
            }
            // Resend is allowed only after the countdown has finished and put the send-again text
            // in place; taps while the seconds are showing are tracked but do nothing else.
            if (tvCountDown.getText().toString().trim().equals(loginActivity.getResources().getString(R.string.send_again)))
                sendCaptcha(phone);
        } else if (resId == R.id.tv_other_way_1) {
            if("loginFrom".equals(from)) {
                postResultEvent(2);
                removeSelf();
            }
        } else if (resId == R.id.tv_other_way_2) {
            if("loginFrom".equals(from)) {
                postResultEvent(1);
                removeSelf();
            }
        }
    }

    /**
     * Runs on the main thread because it touches views. Codes -125, 40502 and 40503 close the
     * screen, any other non-zero code empties the boxes for another try, and 0 is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCaptchaEvent(CaptchaEvent event) {
        int errorCode = event.code;
        if (errorCode == -125
                || 40502 == errorCode
                || 40503 == errorCode) {
            removeSelf();
        } else if (errorCode != 0) {
            clearCode();
        }

    }

    /**
     * Called by LoginSmsReceiver with the code it extracted; after a non-empty code is filled, the
     * receiver is unregistered so later messages don't overwrite it. An empty code leaves the
     * receiver listening.
     */
    void autoFillCode(String code) {
        if (!TextUtils.isEmpty(code)) {
            fillCode(code);
            LoginHelper.showToast(loginActivity, "已为您自动填写验证码");
            unregisterSmsReceiver();
        }
    }

    /**
     * Each box gets the configured bottom-line drawable beneath its text.
     */
    private void applyBottomLines() {
        edtInput1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, LoginHelper.getConfigService().getSmsCaptchaBottomLine());
        edtInput2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, LoginHelper.getConfigService().getSmsCaptchaBottomLine());
        edtInput3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, LoginHelper.getConfigService().getSmsCaptchaBottomLine());
        edtInput4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, LoginHelper.getConfigService().getSmsCaptchaBottomLine());
    }

    private void registerSmsReceiver() {
        // Guarded by null so repeated sends never register the same receiver twice.
        // unregisterSmsReceiver clears the field, so a later send registers it again.
        if (smsReceiver == null) {
            smsReceiver = new LoginSmsReceiver(this::autoFillCode);
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.provider.Telephony.SMS_RECEIVED");
            // Integer.MAX_VALUE asks for the highest priority among receivers of this ordered
            // broadcast.
            filter.setPriority(Integer.MAX_VALUE);
            loginActivity.registerReceiver(smsReceiver, filter);
        }
    }

    private void unregisterSmsReceiver() {
        if (smsReceiver != null) {
            loginActivity.unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    /**
     * The timer is built once, counting 60000 ms down in 1000 ms steps, and start() runs on every
     * send. A tick at 59500 ms left shows "59s" because the division truncates. onFinish puts in
     * the send-again string that onViewClicked checks before resending.
     */
    private void startCountdown() {
        if (countDownTimer == null)
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    StyledBuilder spannableString = StyledBuilder.createSpanString()
                            .setText(loginActivity.getResources().getString(R.string.captcha_count_down_1))
                            .setTextColor(loginActivity.getResources().getColor(R.color.gray_999999))
                            .setText(String.format("%ss", millisUntilFinished / 1000))
                            .setTextColor(loginActivity.getResources().getColor(LoginHelper.getConfigService().getHighLightTextColor()))
                            .setText(loginActivity.getResources().getString(R.string.captcha_count_down_2))
                            .setTextColor(loginActivity.getResources().getColor(R.color.gray_999999))
                            .build();
                    tvCountDown.setText(spannableString);
                }


                @Override
                public void onFinish() {
                    tvCountDown.setText(loginActivity.getResources().getString(R.string.send_again));
                    tvCountDown.setTextColor(loginActivity.getResources().getColor(LoginHelper.getConfigService().getHighLightTextColor()));
                }
            };
        countDownTimer.start();
        KeyboardUtils.showKeyboard(loginActivity);
    }

    /**
     * Joins the first character of each box from the left and stops at the first empty one; boxes
     * "1","","3","4" give "1", so the result has length 4 only when all boxes are filled.
     */
    private String getCode() {
        String code = "";
        for (int i = 0; i < 4; i++) {
            EditText editText = codeInputs[i];
            if (!TextUtils.isEmpty(getTrimmedText(editText))) {
                code += getTrimmedText(editText).substring(0, 1);
            } else {
                break;
            }
        }
        return code;
    }

    /**
     * Gives focus, with the cursor at the end of its text, only to the box at index, and clears
     * focus from the other three.
     */
    private void focusInput(int index) {
        for (int i = 0; i < 4; i++) {
            EditText editText = codeInputs[i];
            if (i == index) {
                editText.setFocusable(true);
                editText.requestFocus();
                editText.setFocusableInTouchMode(true);
                editText.setSelection(getTrimmedText(editText).length());
            } else {
                editText.clearFocus();
            }
        }
    }

    /**
     * Setting "" fires each TextWatcher with empty text, which neither moves focus nor reports a
     * code; focus then returns to the first box.
     */
    private void clearCode() {
        for (int i = 0; i < 4; i++) {
            EditText editText = codeInputs[i];
            editText.setText("");
        }
        focusInput(0);
        KeyboardUtils.showKeyboard(loginActivity);
    }

    private void registerClipListener() {
        // Stored for onPaste, which reads and empties the clipboard, and for onDestroy, which
        // removes the listener added below.
        clipboardManager = (ClipboardManager) loginActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                if (clipboardManager.hasPrimaryClip()
                        && clipboardManager.getPrimaryClip().getItemCount() > 0
                        && clipboardManager.getPrimaryClip().getItemAt(0).getText() != null) {
                }
            }
        };
        clipboardManager.addPrimaryClipChangedListener(clipListener);
    }

    private void setupInputs() {
        for (int i = 0; i < codeInputs.length; i++) {
            final ListenEditText editText = codeInputs[i];
            final int position = i;
            editText.setListener(new ListenEditText.TextListener() {
                @Override
                public void onStart(Object text) {

                }

                @Override
                public void onFinish(Object text) {

                }

                @Override
                public void onPaste(Object text) {
                    // Takes the text of the first clip item, or "" when there is none, then
                    // empties the clipboard.
                    CharSequence clipText = "";
                    if (clipboardManager != null && clipboardManager.getPrimaryClip() != null && clipboardManager.getPrimaryClip().getItemAt(0) != null
                            && clipboardManager.getPrimaryClip().getItemAt(0).getText() != null) {
                        clipText = clipboardManager.getPrimaryClip().getItemAt(0).getText();
                    }
                    clipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""));
                    String matchStr = "";
                    // Only the first run of four digits counts: pasting "code 1234 valid" fills
                    // the boxes with 1, 2, 3, 4. Text with no such run leaves the boxes unchanged,
                    // since fillCode ignores "".
                    Matcher matcher = codePattern.matcher(clipText);
                    if (matcher.find()) {
                        matchStr = matcher.group();
                    }
                    fillCode(matchStr);

                }
            });
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }


                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // One character in any box but the last moves focus forward; box index 3 has
                    // no next box.
                    if (s.length() == 1 && position < (codeInputs.length - 1)) {
                        focusInput(position + 1);
                    }
                    // Once all four boxes hold a character, the code is reported to codeListener
                    // if set, otherwise as a CaptchaInputEvent carrying the phone number.
                    if (!TextUtils.isEmpty(s) && getCode().length() == codeInputs.length) {
                        if (codeListener != null) {
                            codeListener.onCodeComplete(getCode());
                        } else {
                            CaptchaInputEvent captchaEvent = new CaptchaInputEvent();
                            captchaEvent.captcha = getCode();
                            captchaEvent.phone = phone;
                            EventBus.getDefault().post(captchaEvent);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            editText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Backspace on the first box just refocuses it. On boxes 1 to 3, if the box is
                    // already empty, the previous box is cleared and focused, so repeated presses
                    // walk back to the left. Returning false lets the EditText still handle the
                    // key itself.
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (position > 3 || position < 1) {
                            focusInput(0);
                        } else {
                            if (TextUtils.isEmpty(editText.getText().toString())) {
                                codeInputs[position - 1].setText("");
                                focusInput(position - 1);
                            }
                        }

                    }
                    return false;
                }
            });

        }
    }

    /**
     * Receives the four-character code once every box is filled.
     */
    public interface CodeListener {
        void onCodeComplete(String code);
    }
}
