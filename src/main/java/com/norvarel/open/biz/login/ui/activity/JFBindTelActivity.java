/*
 * Screen where a logged-in user enters a phone number and binds it to the account. loadData
 * prefills the field from a saved preference or the device's number, sets the text size, and shows
 * an optional warning and forced-binding tip; the text watcher enables the send button once 11
 * characters are in. getSmsCaptcha validates the number, stores it in phone, and places a fresh
 * CaptchaFragment over the frame. When that fragment reports a code, onCaptchaVerified removes it
 * and bindPhone sends token, phone and code to the server; on success the cached user is marked
 * bound and the screen finishes with RESULT_OK.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MotionEventCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.DeviceInfo;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.PhoneValidator;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.open.biz.account.UserInfo;
import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.repository.LoginApiException;
import com.norvarel.open.biz.login.repository.LoginResult;
import com.norvarel.open.biz.login.tracking.EventTracker;
import com.norvarel.open.biz.login.ui.LoginManager;
import com.norvarel.open.biz.login.ui.LoginResources;
import com.norvarel.open.biz.login.ui.base.LoginBaseActivity;
import com.norvarel.open.biz.login.ui.util.LoginHelper;
import com.norvarel.open.biz.login.ui.widget.ClearEditText;
import com.norvarel.open.biz.login.ui.widget.touch.TouchSlopChecker;

public class JFBindTelActivity extends LoginBaseActivity {

  /**
   * Fetched lazily on the first captcha request and reused afterwards.
   */
  private FragmentManager fragmentManager;
  /**
   * At most one captcha fragment is kept; each new request removes the previous one before adding
   * its own.
   */
  private CaptchaFragment captchaFragment;

  private String wechatCode;
  private boolean fromWeb;

  /**
   * Prefill candidate set in loadData, distinct from phone, which holds the number that passed
   * validation and is the one sent to the server.
   */
  private String telephone;

  @BindView(LoginResources.Id.ll_phone)
  ClearEditText mLlPhone;
  @BindView(LoginResources.Id.tv_get_captcha)
  Button mTvGetCaptcha;
  @BindView(LoginResources.Id.tv_custom_service)
  TextView mTvCustomService;
  @BindView(LoginResources.Id.tv_tips_bind_tel)
  TextView tvTips;



  private String phone;

  /**
   * Holds -1 when the intent carries no callback_code, in which case bindPhone skips the dispatch.
   */
  private int callbackCode;
  private String loginWarning;

  private String loginJudge;
  private String needTokenCallback;
  private int forceBindCode;
  private String forceBindMessage;

  /**
   * Uses the small size while empty and the big size once any text is present; beforeTextChanged
   * resets to small and onTextChanged then picks the final size. With 16 and 24, typing the first
   * digit ends at 24, and clearing the field ends at 16.
   */
  private void addTextSizeWatcher(final EditText etContent, final int smallSize, final int bigSize) {
    etContent.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        etContent.setTextSize(smallSize);
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) {
          etContent.setTextSize(smallSize);
        } else {
          etContent.setTextSize(bigSize);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });

  }

  @SuppressLint("ClickableViewAccessibility")
  private void setupTouchFeedback(TextView textView, String originalText, String touchingText) {
    // touchSlop is scaled to the display and lets the finger drift slightly before the press
    // feedback is dropped.
    final ViewConfiguration configuration = ViewConfiguration.get(textView.getContext());
    int touchSlop = configuration.getScaledTouchSlop();

    textView.setOnTouchListener((v, event) -> handleTouchFeedback(textView, touchingText, touchSlop, originalText, v, event));
  }

  /**
   * Does nothing when no number is stored; otherwise it places the cursor after the last character
   * so typing continues at the end.
   */
  private void restoreTelephone(ClearEditText etPhone) {
    if (!TextUtils.isEmpty(telephone)) {
      etPhone.setText(telephone);
      Editable editable = etPhone.getText();
      if (editable != null) {
        int length = editable.length();
        if (length > 0) {
          etPhone.setSelection(length);
        }
      }
    }
  }

  /**
   * Needs a logged-in user, since the token is read from the current UserInfo; phone must already
   * hold the validated number set in getSmsCaptcha.
   */
  private void bindPhone(String code) {
    LoginApi.getInstance().bindTelephone(this, LoginHelper.getLoginService().getUserInfo().getToken(), phone, 0, code, new LoginCallback<LoginResult>() {
      @Override
      public void onSuccess(LoginResult loginResult) {
        LoginHelper.showToast(getApplicationContext(), "绑定成功");

        UserInfo userInfo = LoginHelper.getLoginService().getUserInfo();
        userInfo.setPhoneBound(1);
        userInfo.setPhone(phone);
        // 更新用户信息
        LoginHelper.getLoginService().updateUserInfo(JFBindTelActivity.this, userInfo);

        // The result is set before finish so the caller receives RESULT_OK; a pending callback is
        // dispatched afterwards with an empty string.
        setResult(Activity.RESULT_OK);
        finish();
        if (callbackCode != -1) {
          LoginManager.getInstance().dispatchCallback(callbackCode, "");
        }
      }

      @Override
      public void onFailed(Throwable throwable) {
        if (throwable instanceof LoginApiException) {
          // API error code -126 also logs the user out before the error is shown; other API errors
          // only show it, and non-API failures show a generic connection toast.
          if (((LoginApiException) throwable).code == -126) {
            LoginHelper.getLoginService().onLogout(JFBindTelActivity.this);
          }
          LoginHelper.showError(JFBindTelActivity.this, throwable);
        } else {
          LoginHelper.showToast(JFBindTelActivity.this, "连接失败，请稍后重试");
        }
      }

      @Override
      public void onCancel() {

      }
    });
  }

  @OnClick(2131558549)
  public void closePage(View view) {
    finish();
  }

  @OnClick(2131558556)
  public void getSmsCaptcha(View view) {
    // Drops rapid repeated taps.
    if (ClickUtil.isFastDoubleClick()) {
      return;
    }
    if (!NetworkUtil.isNetworkConnected(this)) {
      LoginHelper.showToast(this, "网络尚未连接");
    }

    EventTracker.trackEvent("/page/banding_page", "getsms.click");

    // This local shadows the field; the field is only assigned once validation passes.
    String phone = mLlPhone.getText().toString();
    if (validatePhone(phone, true)) {
      this.phone = phone;
      if (null == fragmentManager) {
        fragmentManager = getSupportFragmentManager();
      }
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      // Removing the old fragment in the same transaction keeps a single captcha overlay on
      // screen.
      if (null != captchaFragment) {
        transaction.remove(captchaFragment);
        captchaFragment = null;
      }
      captchaFragment = CaptchaFragment.newInstance(this.phone, "BindTel");
      captchaFragment.setSmsScene(6);
      captchaFragment.setCodeListener(this::onCaptchaVerified);
      // addToBackStack lets Back pop the overlay. commitAllowingStateLoss lets the add go through
      // even after state was saved, at the cost of not restoring it.
      transaction.add(LoginResources.Id.lc_activity_frame, captchaFragment).addToBackStack(null).commitAllowingStateLoss();
    }
  }

  @OnClick(2131558557)
  public void jumpCustomService() {
    LoginHelper.getLoginService().toCustomerService(this);
  }

  /**
   * Swaps text and colour while pressed. Down shows the touching text in the clicked grey. A move
   * that TouchSlopChecker reports outside the view rectangle, given touchSlop, restores the
   * original. Up or cancel always restores it. Returning false leaves the event to the view's own
   * click handling.
   */
  final boolean handleTouchFeedback(TextView textView, String touchingText, int touchSlop,
                                    String originalText, View viewForTouch, MotionEvent event) {
    switch (MotionEventCompat.getActionMasked(event)) {
      case MotionEvent.ACTION_DOWN: {
        textView.setText(touchingText);
        textView.setTextColor(getResources().getColor(LoginResources.ColorRes.grey_login_clicked));
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        Rect rect = new Rect(0, 0, viewForTouch.getWidth(), viewForTouch.getHeight());
        if (!TouchSlopChecker.isInTouchRange(event.getX(), event.getY(), touchSlop, rect)) {
          textView.setText(originalText);
          textView.setTextColor(getResources().getColor(LoginResources.ColorRes.gray_999999));
        }
        break;
      }
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP: {
        textView.setText(originalText);
        textView.setTextColor(getResources().getColor(LoginResources.ColorRes.gray_999999));
        break;
      }
    }

    return false;
  }

  /**
   * Returns true only for a non-empty number that PhoneValidator accepts; needToast decides
   * whether the reason for rejection is shown.
   */
  private boolean validatePhone(String phoneNumber, boolean needToast) {
    if (TextUtils.isEmpty(phoneNumber)) {
      if (needToast) {
        LoginHelper.showToast(this, "手机号不能为空");
      }
    }
    //判断手机格式
    else if (!PhoneValidator.isValid(phoneNumber)) {
      if (needToast) {
        LoginHelper.showToast(this, "您输入的手机号不正确");
      }
    } else {
      return true;
    }
    return false;
  }

  /**
   * Android needs FLAG_ACTIVITY_NEW_TASK when a non-Activity context starts an activity.
   */
  public static void start(Context context, int code) {
    Intent starter = new Intent(context, JFBindTelActivity.class);
    starter.putExtra("callback_code", code);
    if (!(context instanceof Activity)) {
      starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(starter);
  }

  /**
   * captchaFragment must still be set here; the overlay is removed before the network call starts.
   */
  final void onCaptchaVerified(String captcha) {
    captchaFragment.removeSelf();
    bindPhone(captcha);
  }

  @Override
  public void initParams() {
    super.initParams();
    Intent intent = getIntent();
    callbackCode = intent.getIntExtra("callback_code", -1);
    wechatCode = intent.getStringExtra("wechat_code");

    loginJudge = intent.getStringExtra("key_login_judge");
    needTokenCallback = intent.getStringExtra("KEY_WEB_NEED_TOKEN_CALLBACK");
    fromWeb = intent.getBooleanExtra("key_is_from_web", false);

    // The empty default leads loadData to hide the custom-service text.
    loginWarning = (String) PreferenceUtil.getValue(this, "key_login_warning", "");
    forceBindCode = intent.getIntExtra("key_force_bind_tel_code", 0);
    forceBindMessage = intent.getStringExtra("key_force_bind_tel_msg");
  }

  @Override
  public int getLayoutId() {
    return LoginResources.Layout.account_activity_bind_phone;
  }

  @Override
  public void initListeners() {
    mLlPhone.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        // Enables the button at 11 or more characters, while the tracking event fires only at
        // exactly 11. Typing a 12th digit and deleting it back to 11 fires the event again.
        mTvGetCaptcha.setEnabled(editable.length() >= 11);
        if (editable.length() == 11) {
          EventTracker.trackEvent("/page/banding_page", "inputtel.done", "", "done", "");
        }

      }
    });

    mLlPhone.setOnClearListener(new ClearEditText.OnClearListener() {
      @Override
      public void onClear(String s) {
        EventTracker.trackEvent("/page/banding_page", "clear.click");
      }

      @Override
      public void onFocusChanged(boolean focused) {
        if (focused) {
          EventTracker.trackEvent("/page/banding_page", "inputtel.click");
        }
      }
    });
  }

  @Override
  public void loadData() {
    // The saved telephone wins; the device number is used only when the saved one is empty.
    String fromExternal = DeviceInfo.getPhoneNumber(this);
    telephone = (String) PreferenceUtil.getValue(this, "key_telephone", "");

    if (TextUtils.isEmpty(telephone) && !TextUtils.isEmpty(fromExternal)) {
      telephone = fromExternal;
    }
    addTextSizeWatcher(mLlPhone, 16, 24);

    if (!TextUtils.isEmpty(loginWarning)) {
      mTvCustomService.setText(loginWarning);
      // The same text is passed for both states, so only the colour changes on press.
      setupTouchFeedback(mTvCustomService, loginWarning, loginWarning);
    } else {
      // INVISIBLE keeps the view's layout space, unlike GONE used for the tips below.
      mTvCustomService.setVisibility(View.INVISIBLE);
    }

    restoreTelephone(mLlPhone);

    // forced binding: show the tips above the input
    if (40519 == forceBindCode) {
      // For the forced-binding code, the intent's message is used, falling back to the default
      // string when it is empty; any other code hides the tip entirely.
      tvTips.setText(TextUtils.isEmpty(forceBindMessage) ? getString(LoginResources.Strings.tips_bind_tel) : forceBindMessage);
      tvTips.setVisibility(View.VISIBLE);
    } else {
      tvTips.setVisibility(View.GONE);
    }
    applyButtonStyle();
  }

  @Override
  protected void onResume() {
    super.onResume();
    EventTracker.trackEvent("/page/banding_page", "banding_page.show");
  }

  private void applyButtonStyle() {
    // Background and text colour come from the config service rather than the layout.
    mTvGetCaptcha.setBackgroundResource(LoginHelper.getConfigService().getLoginButtonBackground());
    mTvGetCaptcha.setTextColor(ContextCompat.getColor(mTvGetCaptcha.getContext(), LoginHelper.getConfigService().getLoginButtonTextColor()));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
}
