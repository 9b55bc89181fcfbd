package com.norvarel.open.biz.login.ui.activity;

import com.norvarel.open.biz.login.ui.receiver.LoginSmsReceiver;

/**
 * Passes a code read from SMS straight to the fragment's autoFillCode. Instances come only from
 * create.
 */
final class CaptchaSmsListener implements LoginSmsReceiver.SmsCodeListener {
    private final CaptchaFragment fragment;

    private CaptchaSmsListener(final CaptchaFragment fragment) {
        this.fragment = fragment;
    }

    public static LoginSmsReceiver.SmsCodeListener create(final CaptchaFragment fragment) {
        return new CaptchaSmsListener(fragment);
    }

    @Override
    public void onCodeReceived(final String code) {
        this.fragment.autoFillCode(code);
    }
}
