package com.quaveza.gcenter.sdk.ads.options;

public class RewardVideoOption {
    /**
     * The ad position, appended to the ad channel after "sp_".
     */
    public String index;
}
