/*
 * Holds the data sent after a successful user login. channelID and the ticket are left null for
 * the caller to fill in through the public fields. The constructor sets appId and platform from
 * GCBuildConfigManager, fixes sdkType at "na" and starts ext as an empty map.
 */
package com.quaveza.gcenter.sdk.entity;

import com.quaveza.gcenter.sdk.single.GCBuildConfigManager;

import java.util.HashMap;

/**
 * 包装用户登录所需的信息
 *
 */

public class GCenterUserInfo {

    public String channelID;
    public String gCenterTicket;
    public String appId;
    public String platform;
    public String sdkType;
    public HashMap<String, String> ext;


    /**
     * The app id and platform are read from the build configuration each time an instance is
     * constructed.
     */
    public GCenterUserInfo() {
        appId = GCBuildConfigManager.getGameAppId();
        platform = GCBuildConfigManager.getGamePlatform();
        sdkType = "na";
        // ext starts empty rather than null, so callers can put entries into it straight away.
        ext = new HashMap<>();
    }

    @Override
    public String toString() {
        return "GCenterUserInfo{" +
                "channelID='" + channelID + '\'' +
                ", gCenterTicket='" + gCenterTicket + '\'' +
                ", appId='" + appId + '\'' +
                ", platfrom='" + platform + '\'' +
                ", sdkType='" + sdkType + '\'' +
                ", ext=" + ext +
                '}';
    }
}
