// Stand-in for the iclicash ad SDK's request parameters and listeners (see ICliFactory).
package com.iclicash.advlib.core;

import android.os.Bundle;

public class AdRequestParam {

    String slotId;
    ADLoadListener loadListener;
    ADRewardVideoListener rewardVideoListener;

    public interface ADLoadListener {
        void onADLoaded(IMultiAdObject adObject);

        void onAdFailed(String message);
    }

    public interface ADRewardVideoListener {
        void onAdClick(Bundle bundle);

        void onAdClose(Bundle bundle);

        void onAdShow(Bundle bundle);

        void onReward(Bundle bundle);

        void onSkippedVideo(Bundle bundle);

        void onVideoComplete(Bundle bundle);

        void onVideoError(Bundle bundle);
    }

    public static class Builder {
        private final AdRequestParam param = new AdRequestParam();

        public Builder adslotID(String slotId) {
            param.slotId = slotId;
            return this;
        }

        public Builder gdtAppID(String gdtAppId) {
            return this;
        }

        public Builder adType(int adType) {
            return this;
        }

        public Builder extraBundle(Bundle bundle) {
            return this;
        }

        public Builder adLoadListener(ADLoadListener listener) {
            param.loadListener = listener;
            return this;
        }

        public Builder adRewardVideoListener(ADRewardVideoListener listener) {
            param.rewardVideoListener = listener;
            return this;
        }

        public Builder bannerSize(int width, int height) {
            return this;
        }

        public AdRequestParam build() {
            return param;
        }
    }
}
