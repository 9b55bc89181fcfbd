/*
 * Receives an incoming deep-link intent, passes its data URI to SplashActivity and/or the game
 * activity, and then finishes itself in every case. A fresh launch that makes this activity the
 * task root only opens the splash. In all other launches the game activity gets the URI directly,
 * and the splash is started too if this activity is still the task root.
 */
package com.quaveza.gcenter.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norvarel.framework.core.service.ServiceLocator;
import com.quaveza.gcenter.sdk.base.GCenterBaseActivity;
import com.quaveza.gcenter.sdk.interfaces.IGCenterGameActivityClassAchiever;

public class DeepLinkActivity extends GCenterBaseActivity {

    /**
     * Looks up the target class through ServiceLocator on each call, so the link opens whichever
     * game activity that service reports at that moment.
     */
    private static void goActivityByUri(Context context, String deepLink) {
        Intent intent = new Intent(context, ServiceLocator.getService(IGCenterGameActivityClassAchiever.class).currentClass());
        intent.setData(Uri.parse(deepLink));
        context.startActivity(intent);
    }

    /**
     * The URI travels as the "schemaUri" string extra, which SplashActivity.openGameActivity reads
     * back. A failed start is swallowed so onCreate still reaches finish.
     */
    private static void startSplashActivity(Context from, String value) {
        try {
            Intent intent = new Intent();
            intent.setClass(from, SplashActivity.class);
            intent.putExtra("schemaUri", value);
            from.startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String uri = null;
        if (null != getIntent() && null != getIntent().getData()) {
            uri = getIntent().getData().toString();
        }

        try {
            // A fresh launch as task root only opens the splash with the uri.
            if (isTaskRoot() && (Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT & getIntent().getFlags()) == 0) {
                startSplashActivity(this, uri);
            } else {
                // Reached when this activity is not the task root, or is the root but was brought
                // to the front. A brought-to-front root starts the splash and also opens the game
                // activity, while a non-root launch skips the splash.
                if (isTaskRoot()) {
                    startSplashActivity(this, uri);
                }

                if (!TextUtils.isEmpty(uri)) {
                    goActivityByUri(this, uri);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            // Finishing in finally means this activity never stays on screen, even after an
            // exception.
            this.finish();
        }
    }
}
