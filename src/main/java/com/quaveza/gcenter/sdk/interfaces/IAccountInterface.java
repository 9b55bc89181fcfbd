/*
 * Groups a channel's account operations with the callback they report to and an IActivityListener
 * for passing on activity events.
 */
package com.quaveza.gcenter.sdk.interfaces;

import android.app.Activity;

import com.quaveza.gcenter.sdk.entity.GCenterRoleInfo;

/**
 * A channel's account: GCenterSDK takes the one ServiceLocator declares, else BateAccountHelper.
 */
public interface IAccountInterface {
    void init(Activity activity);

    void setCallBack(IGCenterChannelCallBack callBack);

    IGCenterChannelCallBack getCallBack();

    void login();

    void logout();

    void exitGame();

    boolean isExitIntercepted();

    IActivityListener getActivityListener();

    void openAccountCenter();

    void reportRoleInfo(GCenterRoleInfo info);
}
