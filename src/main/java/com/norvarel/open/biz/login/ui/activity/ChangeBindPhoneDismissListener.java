/*
 * Passes dialog dismissal on to JFChangeBindPhonenumActivity.onDialogDismissed, along with the
 * dismissed dialog. The activity is fixed when create builds the listener, and the private
 * constructor leaves create as the only way in.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.content.DialogInterface;

final class ChangeBindPhoneDismissListener implements DialogInterface.OnDismissListener {
    private final JFChangeBindPhonenumActivity activity;

    private ChangeBindPhoneDismissListener(final JFChangeBindPhonenumActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnDismissListener create(final JFChangeBindPhonenumActivity activity) {
        return new ChangeBindPhoneDismissListener(activity);
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        this.activity.onDialogDismissed(dialog);
    }
}
