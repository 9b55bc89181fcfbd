// Stand-in for the iclicash ad SDK's loaded ad (see ICliFactory).
package com.iclicash.advlib.core;

import android.app.Activity;
import android.view.ViewGroup;

public interface IMultiAdObject {

    void bindView(ViewGroup container, ADEventListener listener);

    void showRewardVideo(Activity activity);

    interface ADEventListener {
        void onADExposed();

        void onAdClick();

        void onAdFailed(String message);
    }
}
