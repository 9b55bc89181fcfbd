/*
 * The callback a channel's account reports to for init, for login with the channel's user info,
 * for logout and for exit, each with a code and a message.
 */
package com.quaveza.gcenter.sdk.interfaces;

import com.quaveza.gcenter.sdk.entity.ChannelUserInfo;

/**
 * What a channel's account reports: init 49153; login 53249/53250/53251; logout 57345/57348/45057.
 */
public interface IGCenterChannelCallBack {
    void GCenterChannelInitCallBack(int code, String msg);

    void GCenterChannelLoginCallBack(int code, String msg, ChannelUserInfo channelUserInfo);

    void GCenterChannelLogoutCallBack(int code, String msg);

    void GCenterSDKExitCallBack(int code, String msg);
}
