/*
 * Builds a full-screen window, binds the layout and posts the first image load, so the load runs
 * after layout has given the image view a size. The refresh area or a tap on the image records a
 * tracking event, reloads the image and clears the input. Once the last cell is filled, a cycling
 * "verifying" prompt animates until the server answers. captchaId is shared state: a successful
 * load sets it and submitCaptcha sends it. cancel and dismiss both detach the keyboard listener
 * before closing.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.heitu.na.zq2048.R;
import com.norvarel.framework.core.utils.BitmapUtils;
import com.norvarel.framework.core.utils.KeyboardUtils;
import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.c.CaptchaImage;
import com.norvarel.open.biz.login.c.CaptchaResult;
import com.norvarel.open.biz.login.repository.LoginApiException;
import com.norvarel.open.biz.login.repository.LoginResult;
import com.norvarel.open.biz.login.tracking.EventTracker;
import com.norvarel.open.biz.login.ui.LoginResources;
import com.norvarel.open.biz.login.ui.base.FixedPriorityDialog;
import com.norvarel.open.biz.login.ui.util.KeyboardStateListener;
import com.norvarel.open.biz.login.ui.util.LoginHelper;
import com.norvarel.open.biz.login.ui.widget.roundPwdView.RoundPwdView;

/**
 * Full-screen image-captcha dialog. It loads an image for phone and scene and submits the
 * code once every cell is filled. On success it reports the id of the SMS send through
 * CodeSentListener and closes.
 */
public class GraphVerifyDialog extends FixedPriorityDialog {
    /**
     * May be null; a successful check then skips the toast and the report but still closes the
     * dialog.
     */
    private CodeSentListener resultListener;

    public interface CodeSentListener {
        void onCodeSent(int captchaId);
    }

    /**
     * Four prompt frames, indexed by the value of the prompt animator.
     */
    private static String[] promptTexts = new String[]{"正在验证中,请稍后", "正在验证中,请稍后.", "正在验证中,请稍后..", "正在验证中,请稍后..."};
    private ValueAnimator promptAnimator;
    /**
     * activity, scene and phone are fixed for the dialog's life and are sent with every request.
     */
    private final Activity activity;
    private final int scene;
    private final String phone;
    private KeyboardStateListener keyboardStateListener;
    private KeyboardStateListener.KeyboardListener keyboardListener;

    @BindView(R.id.sv_root)
    FrameLayout svRoot;

    @BindView(R.id.rl_view_container)
    RelativeLayout rlViewContainer;

    @BindView(R.id.iv_verify_close)
    ImageView ivVerifyClose;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.ll_graph_verification)
    LinearLayout llGraphVerification;

    @BindView(R.id.iv_code)
    ImageView ivCode;

    @BindView(R.id.rl_refresh)
    FrameLayout rlRefresh;

    @BindView(R.id.iv_refresh)
    ImageView ivRefresh;

    @BindView(R.id.rpv_normal)
    RoundPwdView rpvNormal;

    @BindView(R.id.tv_prompt)
    TextView tvPrompt;

    /**
     * The id of the image currently shown. It is 0 until a load succeeds and is sent with the
     * typed code so the server knows which image the code answers.
     */
    private int captchaId;

    @Override
    public void cancel() {
        // removeKeyboardListener nulls its field, so running it in both cancel and dismiss is
        // harmless.
        this.removeKeyboardListener();
        super.cancel();
    }

    @Override
    public void dismiss() {
        this.removeKeyboardListener();
        super.dismiss();
    }


    public GraphVerifyDialog(Activity activity, String phone, int scene, CodeSentListener resultListener) {
        super(activity, LoginResources.Style.AlphaDialog);
        setContentView(LoginResources.Layout.account_dialog_graph_verify);

        // The window fills the screen, and ADJUST_RESIZE shrinks the layout above the soft
        // keyboard instead of letting the keyboard cover the input.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        // Must follow setContentView, since the views are looked up in the inflated content.
        ButterKnife.bind(this);
        this.phone = phone;
        this.scene = scene;
        this.resultListener = resultListener;
        this.activity = activity;
        setCancelable(true);
        rpvNormal.setPasswordVisibility(true);
        // Deferred with post: loadCaptchaImage shows a bitmap only when ivCode has a non-zero
        // width and height, which is not yet true before the first layout.
        tvPrompt.post(new Runnable() {
            @Override
            public void run() {
                loadCaptchaImage();
            }
        });

        rpvNormal.setOuterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Scenes 6, 2, 3 and 9 each log to their own page. Any other scene value falls
                // through to the phone-login page.
                if(scene == 6){
                    EventTracker.trackEvent("/page/banding_proving", "inputpicture.click");
                }else if(scene == 2){
                    EventTracker.trackEvent("/page/change_code", "inputpicture.click");
                }else if(scene == 3){
                    EventTracker.trackEvent("/page/alter_code", "inputpicture.click");
                }else if(scene == 9){
                    EventTracker.trackEvent("/page/change_banding_proving", "inputpicture.click");
                } else {
                    EventTracker.trackEvent("/page/tel_login_proving", "inputpicture.click");
                }
            }
        });

        rpvNormal.setOnPasswordChangedListener(new RoundPwdView.PasswordChangedListener() {
            @Override
            public void onPasswordChanged(String content) {

            }

            @Override
            public void onInputFinished(String content) {
                // The prompt animation starts before the request; both onSuccess and onFailed stop
                // it.
                startPromptAnimation();
                submitCaptcha(content);
            }
        });
    }

    /**
     * Returns null for an empty array, and also when BitmapFactory cannot decode the bytes.
     */
    private Bitmap decodeBitmap(byte[] bts) {
        Bitmap bm = null;
        if (bts.length != 0) {
            bm = BitmapFactory.decodeByteArray(bts, 0, bts.length);
        }
        return bm;
    }

    private void submitCaptcha(String captcha) {
        // Sends captchaId from the last successful load, so a code typed against an image that
        // failed to display uses the previous id.
        LoginApi.getInstance().checkImageCaptcha(activity, phone, scene, captcha, captchaId, new LoginCallback<LoginResult<CaptchaResult>>() {
            @Override
            public void onSuccess(LoginResult<CaptchaResult> loginResult) {
                CaptchaResult ret = loginResult.data;
                stopPromptAnimation();
                // The toast and the report happen only with a listener set; the dialog cancels
                // either way.
                if (resultListener != null) {
                    LoginHelper.showToast(activity, "验证码已发送");
                    resultListener.onCodeSent(ret.captchaId);
                }
                cancel();
            }

            @Override
            public void onFailed(Throwable error) {
                stopPromptAnimation();
                // On a server error, the input is cleared and a fresh image is fetched, which also
                // reports a refresh event. The message is shown in red and the keyboard reopens
                // 500 ms later. Other failures hide the prompt, toast and keep the typed code.
                if (error instanceof LoginApiException) {
                    LoginApiException apiError = (LoginApiException) error;
                    rpvNormal.clearPassword();
                    // Called before the prompt is set, because loadCaptchaImage hides tvPrompt; in
                    // the opposite order the red error message would disappear at once.
                    getImageCode();
                    tvPrompt.setTextColor(getContext().getResources().getColor(LoginResources.ColorRes.red));
                    tvPrompt.setText(apiError.getMessage());
                    tvPrompt.setVisibility(View.VISIBLE);

                    // Reopening the keyboard after 500 ms lets the user retype against the new
                    // image without tapping the cells again.
                    rpvNormal.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            KeyboardUtils.showKeyboard(rpvNormal);
                        }
                    }, 500L);
                } else {
                    tvPrompt.setVisibility(View.INVISIBLE);
                    LoginHelper.showToast(activity, "连接失败，请稍后重试");
                }
            }

            @Override
            public void onCancel() {
            }

        });
    }

    private void removeKeyboardListener() {
        // The listener is removed only when both fields are set, but keyboardStateListener is
        // nulled either way, so a second call does nothing.
        if (this.keyboardStateListener != null) {
            if (this.keyboardListener == null) {
                this.keyboardStateListener = null;
            } else {
                this.keyboardStateListener.removeListener(this.keyboardListener);
                this.keyboardStateListener = null;
            }
        }

    }

    private void loadCaptchaImage() {

        // Hides any message from a previous attempt before the new image loads.
        tvPrompt.setVisibility(View.INVISIBLE);
        startRefreshAnimation();
        LoginApi.getInstance().getImageCaptcha(activity, phone, scene, new LoginCallback<LoginResult<CaptchaImage>>() {
            @Override
            public void onSuccess(LoginResult<CaptchaImage> loginResult) {
                CaptchaImage ret = loginResult.data;
                stopRefreshAnimation();

                // The image field is Base64 text; flag 0 is Base64.DEFAULT, and decoding it gives
                // the raw image bytes for BitmapFactory.
                byte[] bt = ret.image.getBytes();
                byte[] out = Base64.decode(bt, 0);
                Bitmap bm = decodeBitmap(out);
                // The image and captchaId change together, and only when decoding succeeded and
                // the view has been measured. Otherwise the old image and id stay in place. The
                // bitmap is passed to BitmapUtils.scale with the view's width and height.
                if (bm != null && ivCode != null && ivCode.getWidth() > 0 && ivCode.getHeight() > 0) {
                    bm = BitmapUtils.scale(bm, ivCode.getWidth(), ivCode.getHeight());
                    ivCode.setImageBitmap(bm);
                    captchaId = ret.id;
                }
            }

            @Override
            public void onFailed(Throwable error) {
                stopRefreshAnimation();
                if (error instanceof LoginApiException) {
                    LoginApiException apiError = (LoginApiException) error;
                    // For code -126, the login service's onLogout runs before the error is shown.
                    if (apiError.code == -126) { //未登录
                        LoginHelper.getLoginService().onLogout(activity);
                    }
                    LoginHelper.showError(activity, error);
                } else {
                    LoginHelper.showToast(activity, "连接失败，请稍后重试");
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void startRefreshAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), LoginResources.AnimRes.account_rotate_verify_refresh);
        // The refresh icon rotates from the start of the request until either callback clears it.
        ivRefresh.startAnimation(animation);
    }

    private void stopRefreshAnimation() {
        ivRefresh.clearAnimation();
    }

    private void startPromptAnimation() {
        // Each one-second cycle animates the value from 0 to 4, so every frame index comes up in
        // turn. The value 4 equals the array length and is reached only at the end of a cycle,
        // which is why the update listener checks the range.
        ValueAnimator animator = ValueAnimator.ofInt(0, promptTexts.length);
        this.promptAnimator = animator;
        // Repeats without end, so only stopPromptAnimation, called from the submit callbacks, ends
        // it.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int value = (int) animator.getAnimatedValue();
                if (value >= 0 && value < promptTexts.length) {
                    // The green color is reapplied on every frame, because a failed check may have
                    // left tvPrompt red.
                    tvPrompt.setTextColor(getContext().getResources().getColor(LoginResources.ColorRes.green_d));
                    tvPrompt.setText(promptTexts[value]);
                    tvPrompt.setVisibility(View.VISIBLE);
                }
            }
        });
        animator.setDuration(1000);
        animator.start();
    }

    private void stopPromptAnimation() {
        if (promptAnimator != null) {
            promptAnimator.cancel();
            // Nulled so a repeat call does nothing and the next submit starts a fresh animator.
            promptAnimator = null;
        }

    }

    @OnClick({R.id.rl_refresh, R.id.iv_code})
    public void getImageCode() {
        if(scene == 6){
            EventTracker.trackEvent("/page/banding_proving", "refreshpicture.click");
        }else if(scene == 2){
            EventTracker.trackEvent("/page/change_code", "refreshpicture.click");
        }else if(scene == 3){
            EventTracker.trackEvent("/page/alter_code", "refreshpicture.click");
        }else if(scene == 9){
            EventTracker.trackEvent("/page/change_banding_proving", "refreshpicture.click");
        } else {
            EventTracker.trackEvent("/page/tel_login_proving", "refreshpicture.click");
        }
        loadCaptchaImage();
        rpvNormal.clearPassword();
    }

    @OnClick(R.id.iv_verify_close)
    public void onViewClicked() {
        // Goes through cancel so the keyboard listener is detached before the dialog closes.
        cancel();
    }


    @Override
    public void show() {
        super.show();
    }
}
