/*
 * Forwards each dismiss of the inner ProgressDialog to its owning LoadingProgressDialog's
 * notifyDismiss. That method then runs the wrapper's dismiss listeners with the wrapper as the
 * dialog.
 */
package com.norvarel.open.biz.login.ui.base;

import android.content.DialogInterface;

final class ProgressDismissListener implements DialogInterface.OnDismissListener {

    private final LoadingProgressDialog dialog;

    private ProgressDismissListener(LoadingProgressDialog dialog) {
        this.dialog = dialog;
    }

    public static DialogInterface.OnDismissListener forDialog(LoadingProgressDialog dialog) {
        return new ProgressDismissListener(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        dialog.notifyDismiss(dialogInterface);
    }
}
