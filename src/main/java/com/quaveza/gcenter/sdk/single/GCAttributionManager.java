/*
 * Stores an attribution deep link in preferences and, when a login completes, sends it to the game
 * center with the type "attribution". Only a successful send clears it, so after a failed or
 * cancelled send it stays stored for the next login.
 */
package com.quaveza.gcenter.sdk.single;

import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.quaveza.gcenter.sdk.api.GameCenterApi;
import com.quaveza.gcenter.sdk.api.basic.BasicApiException;
import com.quaveza.gcenter.sdk.api.basic.BasicResponse;
import com.quaveza.gcenter.sdk.api.basic.IRequestCallback;

/**
 * The install's attribution (deep link) is kept until a login has reported it to the game center.
 */
public class GCAttributionManager {

    private static final String KEY_DEEP_LINK = "gc_attribution_deep_link";
    private static final String TYPE_ATTRIBUTION = "attribution";

    public static void updateDeepLink(String attributionResult) {
        // Empty or null results are ignored, so an earlier stored link is never overwritten with
        // nothing.
        if (!TextUtils.isEmpty(attributionResult)) {
            PreferenceUtil.putString(App.getApplication(), KEY_DEEP_LINK, attributionResult);
        }
    }

    public static void loginComplete() {
        final String deepLink = PreferenceUtil.getString(App.getApplication(), KEY_DEEP_LINK, "");
        if (TextUtils.isEmpty(deepLink)) {
            return;
        }
        GameCenterApi.sendNlxDeepLink(App.getApplication(), deepLink, TYPE_ATTRIBUTION,
                new IRequestCallback<BasicResponse<Object>>() {
                    @Override
                    public void onSuccess(BasicResponse<Object> result) {
                        // Clears the link only if the stored value is still the one sent, so a
                        // newer link written by updateDeepLink during the request survives.
                        if (deepLink.equals(PreferenceUtil.getString(App.getApplication(), KEY_DEEP_LINK, ""))) {
                            PreferenceUtil.putString(App.getApplication(), KEY_DEEP_LINK, "");
                        }
                    }

                    // A failure leaves the link stored; the next loginComplete sends it again.
                    @Override
                    public void onFailed(BasicApiException ex) {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }
}
