/*
 * Holds the process-wide privacy configuration and drives the consent dialogs built on it. init
 * installs the real config once; before that, getInstance hands out a manager with no config,
 * whose switches all read false, so dialogs and tracking stay off. showPrivacyDialog links the
 * privacy and disagree dialogs into a loop that ends only on agreement or a second refusal, and a
 * static flag stops another loop opening meanwhile.
 */
package com.norvarel.open.averse;

import android.content.Context;

import com.norvarel.open.averse.listener.DialogListener;
import com.norvarel.open.averse.dialog.BaseDialog;
import com.norvarel.open.averse.dialog.DisagreeDialog;
import com.norvarel.open.averse.dialog.PrivacyDialog;
import com.norvarel.open.averse.dialog.TeenagerDialog;
import com.norvarel.open.averse.track.PrivacyTracker;
import com.norvarel.open.averse.track.TrackConstants;

public class PrivacyManager extends PrivacyConfigDelegate{

    /**
     * If getInstance created this first, init replaces it, so references taken before init keep
     * the unconfigured manager.
     */
    private static volatile PrivacyManager instance;

    private static volatile boolean initialized = false;

    /**
     * Set when a privacy flow opens and cleared only when that flow ends; while set, further
     * showPrivacyDialog calls do nothing.
     */
    private static volatile boolean privacyDialogShowing = false;

    private PrivacyManager(PrivacyConfig delegate){
        super(delegate);
    }

    public static synchronized PrivacyManager getInstance() {
        if (instance == null) {
            instance = new PrivacyManager(null);
        }
        return instance;
    }

    /**
     * Only the first call takes effect and later configs are ignored; a null config still counts
     * as initialized, leaving every switch false.
     */
    public static synchronized void init(PrivacyConfig config){
        if(!isInitialized()){
            instance = new PrivacyManager(config);
            initialized = true;
        }
    }

    /**
     * 是否初始化完成
     */
    private static boolean isInitialized(){
        return initialized && instance != null;
    }

    /**
     * 弹出隐私协议弹框
     */
    public static synchronized void showPrivacyDialog(Context activity, DialogListener listener){
        if(getInstance().isPrivacyEnable() && !privacyDialogShowing) {
            privacyDialogShowing = true;
            BaseDialog privacyDialog = new PrivacyDialog(activity);
            BaseDialog disagreeDialog = new DisagreeDialog(activity);
            // The agree button arrives as onClick(-1); both dialogs close and the flag resets
            // before the caller is told, so the caller can start a new flow from its callback.
            privacyDialog.setListener(new DialogListener() {
                @Override
                public void onClick(int which) {
                    if(privacyDialog != null){
                        privacyDialog.dismiss();
                    }
                    if(disagreeDialog != null){
                        disagreeDialog.dismiss();
                    }
                    privacyDialogShowing = false;

                    if(listener != null){
                        listener.onClick(which);
                    }
                }

                // A first refusal only swaps to the disagree dialog, leaving the flag set and the
                // caller's listener uncalled.
                @Override
                public void onCancel() {
                    disagreeDialog.show();
                    privacyDialog.dismiss();
                }
            });
            disagreeDialog.setListener(new DialogListener() {
                // Going back reopens the same privacy dialog instance, so the refuse-and-return
                // loop can repeat any number of times.
                @Override
                public void onClick(int which) {
                    disagreeDialog.dismiss();
                    privacyDialog.show();
                }

                @Override
                public void onCancel() {
                    if(privacyDialog != null){
                        privacyDialog.dismiss();
                    }
                    if(disagreeDialog != null){
                        disagreeDialog.dismiss();
                    }
                    privacyDialogShowing = false;

                    if(listener != null){
                        listener.onCancel();
                    }
                }
            });
            privacyDialog.show();
            // Logged once per flow, not again when the dialog is reopened from the disagree
            // prompt.
            PrivacyTracker.trackShow(TrackConstants.PAGE_PRIVACY_AGREEMENT, TrackConstants.EVENT_PRIVACY_AGREEMENT);
        }
    }

    /**
     * 弹出青少年保护弹框
     */
    public static synchronized void showTeenagerDialog(Context activity, DialogListener listener){
        // There is no showing flag here, so every call while the switch is on opens a new dialog.
        if(getInstance().isTeenagerEnable()) {
            final BaseDialog teenagerDialog = new TeenagerDialog(activity);
            teenagerDialog.setListener(new DialogListener() {
                @Override
                public void onCancel() {
                    if(teenagerDialog != null){
                        teenagerDialog.dismiss();
                    }
                    listener.onCancel();
                }

                @Override
                public void onClick(int which) {
                    if(teenagerDialog != null){
                        teenagerDialog.dismiss();
                    }
                    listener.onClick(which);
                }
            });
            teenagerDialog.show();
            PrivacyTracker.trackShow(TrackConstants.PAGE_YOUTH_PROTECTION, TrackConstants.EVENT_YOUTH_PROTECTION);
        }
    }
}
