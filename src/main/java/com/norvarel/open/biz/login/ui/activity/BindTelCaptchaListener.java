/*
 * Forwards a completed code from CaptchaFragment to JFBindTelActivity.onCaptchaVerified for the
 * activity it was created with; instances come only from create.
 */
package com.norvarel.open.biz.login.ui.activity;

final class BindTelCaptchaListener implements CaptchaFragment.CodeListener {
    private final JFBindTelActivity activity;

    private BindTelCaptchaListener(final JFBindTelActivity activity) {
        this.activity = activity;
    }

    public static CaptchaFragment.CodeListener create(final JFBindTelActivity activity) {
        return new BindTelCaptchaListener(activity);
    }

    @Override
    public void onCodeComplete(final String code) {
        this.activity.onCaptchaVerified(code);
    }
}
