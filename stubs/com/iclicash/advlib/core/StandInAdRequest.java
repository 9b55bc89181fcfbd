// Stand-in for the iclicash ad SDK's ad loading (see ICliFactory): a request answers on the main
// thread, with a placeholder ad for a slot or a failure without one; the ad binds a labelled view
// that reports its exposure and clicks, and its reward video plays show, reward, complete, close.
package com.iclicash.advlib.core;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

class StandInAdRequest implements IMultiAdRequest {

    private final Handler main = new Handler(Looper.getMainLooper());

    @Override
    public void invokeADV(final AdRequestParam param) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (param.loadListener == null) {
                    return;
                }
                if (TextUtils.isEmpty(param.slotId)) {
                    param.loadListener.onAdFailed("no ad slot");
                } else {
                    param.loadListener.onADLoaded(new Ad(param));
                }
            }
        });
    }

    static class Ad implements IMultiAdObject {
        private final AdRequestParam param;

        Ad(AdRequestParam param) {
            this.param = param;
        }

        @Override
        public void bindView(ViewGroup container, final ADEventListener listener) {
            TextView view = new TextView(container.getContext());
            view.setText("广告 " + param.slotId);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.BLACK);
            view.setBackgroundColor(0xFFFFE08A);
            view.setMinHeight((int) (50 * container.getResources().getDisplayMetrics().density));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClick();
                    }
                }
            });
            container.removeAllViews();
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            if (listener != null) {
                listener.onADExposed();
            }
        }

        /**
         * All four callbacks fire one after another before showRewardVideo returns, and the
         * activity is not used, whereas a real reward video reports them only as it plays and is
         * closed.
         */
        @Override
        public void showRewardVideo(Activity activity) {
            AdRequestParam.ADRewardVideoListener listener = param.rewardVideoListener;
            if (listener == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("slot", param.slotId);
            listener.onAdShow(bundle);
            listener.onReward(bundle);
            listener.onVideoComplete(bundle);
            listener.onAdClose(bundle);
        }
    }
}
