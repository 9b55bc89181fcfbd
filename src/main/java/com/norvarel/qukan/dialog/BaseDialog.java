package com.norvarel.qukan.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;

import com.norvarel.qukan.d.PopupManager;
import com.norvarel.qukan.d.PopupScopes;
import com.norvarel.qukan.d.PopupTask;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog that PopupManager can queue. By default it shows in every scope, has priority 0 and
 * level 0, and waits (1) behind a popup that is showing. hidden is true until show() and again
 * after hide().
 */
public class BaseDialog extends Dialog implements PopupTask {

    protected Context context;
    private final List<DismissListener> dismissListeners = new ArrayList<>();
    protected OnDismissListener userDismissListener;
    private boolean hidden = true;

    private final OnDismissListener internalDismissListener = new OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (userDismissListener != null) {
                userDismissListener.onDismiss(dialog);
            }
            Activity activity = context instanceof Activity ? (Activity) context : null;
            for (DismissListener listener : new ArrayList<>(dismissListeners)) {
                listener.onDismiss(activity, BaseDialog.this);
            }
        }
    };

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        super.setOnDismissListener(internalDismissListener);
    }

    /** Analytics hook for a confirm click. */
    protected void sensorsConfirmClick() {
    }

    /** Analytics hook for a cancel click. */
    protected void sensorsCancelClick() {
    }

    public void cancelReal() {
        cancel();
    }

    public String sensorsFlowName() {
        return null;
    }

    public String sensorsFlowTargetUrl() {
        return null;
    }

    /**
     * Shows this dialog in its own context. For another context a copy from buildReal is queued
     * there instead; with no copy this dialog shows.
     */
    @Override
    public void showReal(Context context) {
        if (context != this.context && context instanceof Activity) {
            PopupTask copy = buildReal(context);
            if (copy != null) {
                PopupManager.getInstance().removePopup(this);
                PopupManager.show((Activity) context, copy);
                return;
            }
        }
        show();
    }

    @Override
    public void show() {
        hidden = false;
        super.show();
    }

    @Override
    public void hide() {
        super.hide();
        hidden = true;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public int getPriorityLevel() {
        return 0;
    }

    @Override
    public boolean checkCanShow(PopupScopes.PopupScope popupScope) {
        return true;
    }

    @Override
    public int fightOther(PopupTask popup) {
        return 1;
    }

    @Override
    public PopupTask buildReal(Context context) {
        return null;
    }

    @Override
    public boolean isHide() {
        return hidden;
    }

    /**
     * 1 hides a showing dialog (it shows again when the queue reaches it), 3 cancels it.
     */
    @Override
    public void fightResult(int result) {
        if (result == 1 && isShowing()) {
            hide();
        } else if (result == 3 && isShowing()) {
            cancel();
        }
    }

    @Override
    public void addOnDismissListener(@Nullable DismissListener listener) {
        if (listener != null && !dismissListeners.contains(listener)) {
            dismissListeners.add(listener);
        }
    }

    @Override
    public void removeCusDismissListener(@Nullable DismissListener listener) {
        dismissListeners.remove(listener);
    }

    /** The platform always calls the internal listener, which calls this one first. */
    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        userDismissListener = listener;
    }
}
