/*
 * Carries a login API error and its message from where a ConfirmResultDialog is shown to the
 * moment the user picks an option. onResult then hands the chosen strategy, with the stored error
 * and message, to the activity's handleLoginApiError. Instances come only from create.
 */
package com.norvarel.open.biz.login.ui.activity;

import com.norvarel.open.biz.login.repository.LoginApiException;

final class LoginErrorDialogListener implements ConfirmResultDialog.ResultListener {
    private final JFLoginActivity activity;
    private final LoginApiException error;
    private final String message;

    private LoginErrorDialogListener(final JFLoginActivity activity, final LoginApiException error, final String message) {
        this.activity = activity;
        this.error = error;
        this.message = message;
    }

    public static ConfirmResultDialog.ResultListener create(final JFLoginActivity activity, final LoginApiException error, final String message) {
        return new LoginErrorDialogListener(activity, error, message);
    }

    @Override
    public void onResult(final int strategy) {
        this.activity.handleLoginApiError(this.error, this.message, strategy);
    }
}
