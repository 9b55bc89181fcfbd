/*
 * Wraps a platform ProgressDialog in a PriorityDialog so that a loading indicator can be queued
 * through PopupManager. The setters, show, hide, cancel and dismiss forward to the inner dialog,
 * while PopupManager ranks the outer object. Dismissal flows back from the inner dialog through
 * ProgressDismissListener to notifyDismiss, which runs PriorityDialog's internal listener with
 * this wrapper as the dialog. Conflict rules and priority values match FixedPriorityDialog.
 */
package com.norvarel.open.biz.login.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;

import com.norvarel.qukan.d.PopupManager;
import com.norvarel.qukan.d.PopupTask;
import com.norvarel.qukan.d.PopupScopes.PopupScope;

public class LoadingProgressDialog extends PriorityDialog {

    private ProgressDialog progressDialog;
    /**
     * Created once per instance and installed on the inner dialog each time a dismiss listener is
     * set, replacing rather than adding to the previous one.
     */
    private OnDismissListener dismissAdapter = ProgressDismissListener.forDialog(this);


    public static LoadingProgressDialog showProgress(Context context,
                                                     CharSequence title, CharSequence message,
                                                     boolean indeterminate, boolean cancelable) {
        return showProgress(context, title, message, indeterminate, cancelable, null);
    }


    /**
     * The context must be an Activity, because it is cast for PopupManager.show. The returned
     * object is the one handed to PopupManager, so callers can dismiss it later.
     */
    public static LoadingProgressDialog showProgress(Context context,
                                                     CharSequence title, CharSequence message,
                                                     boolean indeterminate, boolean cancelable,
                                                     OnCancelListener cancelListener) {
        LoadingProgressDialog progress = new LoadingProgressDialog(context);
        progress.setTitle(title);
        progress.setMessage(message);
        progress.setIndeterminate(indeterminate);
        progress.setCancelable(cancelable);
        progress.setOnCancelListener(cancelListener);
        PopupManager.show((Activity) context, progress);
        return progress;
    }

    public LoadingProgressDialog(Context context) {
        this(context, 0);
    }

    public LoadingProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        progressDialog = new ProgressDialog(context, themeResId);
    }

    /**
     * Passes this wrapper rather than dialogInterface, so the PopupTask check in
     * internalDismissListener passes and the custom DismissListeners run.
     */
    void notifyDismiss(DialogInterface dialogInterface) {
        internalDismissListener.onDismiss(this);
    }

    public void setMessage(CharSequence message) {
        progressDialog.setMessage(message);
    }

    public void setIndeterminate(boolean indeterminate) {
        progressDialog.setIndeterminate(indeterminate);
    }


    @Override
    public void setCancelable(boolean flag) {
        progressDialog.setCancelable(flag);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        progressDialog.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        // The inner dialog gets dismissAdapter and the listener is only stored, to be called from
        // internalDismissListener via notifyDismiss. PriorityDialog.addOnDismissListener also
        // lands on this override, which is how the adapter gets installed.
        progressDialog.setOnDismissListener(dismissAdapter);
        userDismissListener = listener;
    }

    @Override
    public void setOnKeyListener(OnKeyListener onKeyListener) {
        progressDialog.setOnKeyListener(onKeyListener);
    }

    @Override
    public void setOnCancelListener(@Nullable OnCancelListener listener) {
        progressDialog.setOnCancelListener(listener);
    }

    @Override
    public void setTitle(CharSequence title) {
        progressDialog.setTitle(title);
    }


    @Override
    public void cancel() {
        progressDialog.cancel();
    }

    @Override
    public void dismiss() {
        progressDialog.dismiss();
    }

    @Override
    public int fightOther(PopupTask other) {
        // For example, another LoadingProgressDialog gets result 3 and 2 is returned. A task
        // reporting Integer.MAX_VALUE gets result 2 and 1 is returned.
        if (other.getClass().equals(this.getClass())) {
            other.fightResult(3);
            return 2;
        }
        switch (other.getPriorityLevel()) {
            case 5:
                other.fightResult(1);
                return 2;
            case Integer.MAX_VALUE:
                other.fightResult(2);
                return 1;
            case 3:
            case 4:
                other.fightResult(1);
                return 2;
            case 1:
            case 2:
                other.fightResult(3);
                return 2;
            default:
                return 2;
        }
    }

    @Override
    public int getPriority() {
        return 1048577;
    }

    @Override
    public int getPriorityLevel() {
        return 5;
    }

    @Override
    public void hide() {
        // super.hide sets the isHide flag to true; the inner dialog must also be hidden because it
        // is the one on screen.
        super.hide();
        progressDialog.hide();
    }

    @Override
    public boolean isShowing() {
        // PriorityDialog.fightResult checks this before hiding or cancelling, so those results act
        // only while the inner dialog is showing.
        return progressDialog.isShowing();
    }


    @Override
    public PopupTask buildReal(Context context) {
        return null;
    }

    @Override
    public boolean checkCanShow(PopupScope scope) {
        return true;
    }

    @Override
    public void show() {
        // Shows only the inner dialog and does not call PriorityDialog.show.
        progressDialog.show();
    }

}
