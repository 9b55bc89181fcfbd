package com.norvarel.open.averse;

/**
 * 隐私检测配置
 */
public interface PrivacyConfig {
    /**
     * 数据埋点开关
     */
    boolean isDataTrackerEnable();

    /**
     * 读取隐私弹框配置
     */
    boolean isPrivacyEnable();

    /**
     * 青少年保护弹框开关
     */
    boolean isTeenagerEnable();

    /**
     * 隐私协议url
     */
    String getPrivacyUrl();
}
