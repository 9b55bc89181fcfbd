/*
 * Channel callback adapter in which the init, login, logout and exit callbacks all do nothing. A
 * listener subclasses it and overrides only the results it handles. The login result carries a
 * ChannelUserInfo alongside a status and message.
 */
package com.quaveza.gcenter.sdk.impl;

import com.quaveza.gcenter.sdk.entity.ChannelUserInfo;
import com.quaveza.gcenter.sdk.interfaces.IGCenterChannelCallBack;

/**
 * 渠道回调
 *
 */

public abstract class GCenterChannelCallBackAdapter implements IGCenterChannelCallBack {

    @Override
    public void GCenterChannelInitCallBack(int status, String msg) {

    }

    @Override
    public void GCenterChannelLoginCallBack(int status, String msg, ChannelUserInfo channelUserInfo) {

    }

    @Override
    public void GCenterChannelLogoutCallBack(int status, String msg) {

    }

    @Override
    public void GCenterSDKExitCallBack(int status, String msg) {

    }
}
