/*
 * SDK callback adapter with empty init, login and logout handlers. The login handler receives a
 * GCenterUserInfo, and subclasses override just the events they react to.
 */
package com.quaveza.gcenter.sdk.impl;

import com.quaveza.gcenter.sdk.entity.GCenterUserInfo;
import com.quaveza.gcenter.sdk.interfaces.IGCenterSDKCallBack;

public abstract class GCenterSDKCallBackAdapter implements IGCenterSDKCallBack {
    @Override
    public void GCenterSDKInitCallBack(int status, String msg) {

    }

    @Override
    public void GCenterSDKLoginCallBack(int status, String msg, GCenterUserInfo userInfo) {

    }

    @Override
    public void GCenterSDKLogoutCallBack(int status, String msg) {

    }
}
