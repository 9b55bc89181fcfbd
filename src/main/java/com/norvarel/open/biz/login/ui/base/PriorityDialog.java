/*
 * Base Dialog that takes part in PopupManager's queue as a PopupTask. It records whether it is
 * hidden and reacts to conflict results by hiding or cancelling itself. Dismissal fans out to one
 * ordinary listener plus a list of custom DismissListeners. show and dismiss swallow exceptions,
 * and showReal either shows in place or asks a subclass to rebuild the dialog for another context.
 */
package com.norvarel.open.biz.login.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;

import com.norvarel.framework.core.logging.Logger;
import com.norvarel.qukan.d.PopupManager;
import com.norvarel.qukan.d.PopupTask;

import java.util.ArrayList;
import java.util.List;

public abstract class PriorityDialog extends Dialog implements PopupTask {


    public Context context;
    private List<DismissListener> dismissListeners;
    protected OnDismissListener userDismissListener;
    public Callback callback;

    /**
     * Starts true, is set false by show and true again by hide; isHide reports it.
     */
    private boolean hidden = true;

    public PriorityDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }


    @Override
    public void addOnDismissListener(@Nullable DismissListener customDismissListener) {
        // Listeners equal to one already present are not added again. Re-setting the current
        // ordinary listener ensures internalDismissListener is registered, so the new entry
        // actually gets called.
        if (dismissListeners == null) dismissListeners = new ArrayList<>();
        if (!dismissListeners.contains(customDismissListener)) {
            dismissListeners.add(customDismissListener);
        }
        setOnDismissListener(userDismissListener);
    }

    @Override
    public void dismiss() {
        try {
            // Exceptions from the platform dismiss are printed and not rethrown, so callers
            // continue normally.
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fightResult(int result) {
        // Any other result, such as 2, leaves this dialog unchanged.
        switch (result) {
            case 1:
                // hold
                if (isShowing()) {
                    hide();
                }
                break;
            case 3:
                // destroy
                if (isShowing()) {
                    cancel();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void hide() {
        super.hide();
        hidden = true;
    }

    @Override
    public boolean isHide() {
        return hidden;
    }

    @Override
    public void removeCusDismissListener(@Nullable DismissListener customDismissListener) {
        if (dismissListeners != null) dismissListeners.remove(customDismissListener);
    }

    protected OnDismissListener internalDismissListener = new OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // The ordinary listener runs first, then each custom listener in insertion order.
            // Custom listeners need context to be an Activity because of the cast.
            if (userDismissListener != null) {
                userDismissListener.onDismiss(dialog);
            }

            if (dismissListeners != null && !dismissListeners.isEmpty() && dialog instanceof PopupTask) {
                for (int i = 0; i < dismissListeners.size(); i++) {
                    dismissListeners.get(i).onDismiss((Activity) context, (PopupTask) dialog);
                }
            }
        }
    };

    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        // The platform only ever sees internalDismissListener. A null listener clears just the
        // ordinary slot and keeps the custom fan-out working.
        super.setOnDismissListener(internalDismissListener);
        userDismissListener = listener;
    }

    @Deprecated
    @Override
    public void show() {
        hidden = false;
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showReal(Context context) {
        // Suppose buildReal returns null and the dialog is asked to show in another Activity: it
        // only logs a warning and shows nothing. Otherwise the rebuilt copy replaces this task in
        // PopupManager.
        if (context == this.context) {
            show();
        } else {
            PopupTask dialog = buildReal(context);
            if (dialog == null) {
                Logger.warn("************build news one failed************");
            } else {
                PopupManager.getInstance().removePopup(this);
                PopupManager.show((Activity) context, dialog);
            }
        }
    }

    public interface Callback {
        void onStart();

        void onEnd();
    }

}
