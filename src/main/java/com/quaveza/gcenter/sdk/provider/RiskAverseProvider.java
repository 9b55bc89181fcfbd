package com.quaveza.gcenter.sdk.provider;

import com.norvarel.open.averse.PrivacyConfig;
import com.quaveza.gcenter.sdk.single.GCBuildConfigManager;

/**
 * The game center's privacy settings: tracking, the privacy agreement and the teenager dialog are on.
 */
public class RiskAverseProvider implements PrivacyConfig {
    @Override
    public boolean isDataTrackerEnable() {
        return true;
    }

    @Override
    public boolean isPrivacyEnable() {
        return true;
    }

    @Override
    public boolean isTeenagerEnable() {
        return true;
    }

    @Override
    public String getPrivacyUrl() {
        return GCBuildConfigManager.getProtocolPrivacyUrl();
    }
}
