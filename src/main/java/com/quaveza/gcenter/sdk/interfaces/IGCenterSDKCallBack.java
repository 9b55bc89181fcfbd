/*
 * The game-facing counterpart of IGCenterChannelCallBack. Login delivers a GCenterUserInfo instead
 * of ChannelUserInfo, and every method carries a code and a message.
 */
package com.quaveza.gcenter.sdk.interfaces;

import com.quaveza.gcenter.sdk.entity.GCenterUserInfo;

/**
 * The game's callback; exit is 61441 (leave) or 61442 (continue).
 */
public interface IGCenterSDKCallBack {
    void GCenterSDKInitCallBack(int code, String msg);

    void GCenterSDKLoginCallBack(int code, String msg, GCenterUserInfo userInfo);

    void GCenterSDKLogoutCallBack(int code, String msg);

    void GCenterSDKExitCallBack(int code, String msg);
}
