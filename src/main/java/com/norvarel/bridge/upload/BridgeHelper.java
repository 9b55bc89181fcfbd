/*
 * Starts QX5WebViewActivity with the URL a page asked for, passed as the
 * AbstractWebViewActivity.EXTRA_URL extra.
 */
package com.norvarel.bridge.upload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norvarel.bridge.base.model.ApiRequest;
import com.norvarel.qu.open.AbstractWebViewActivity;
import com.norvarel.qu.open.QX5WebViewActivity;

public class BridgeHelper {

    /**
     * Opens the app's web activity at options.url; nothing happens without a URL.
     */
    public static void openWebView(Context context, ApiRequest.WebViewOptions options) {
        if (context == null || options == null || TextUtils.isEmpty(options.url)) {
            return;
        }
        Intent intent = new Intent(context, QX5WebViewActivity.class)
                .putExtra(AbstractWebViewActivity.EXTRA_URL, options.url);
        // A non-activity context such as the application has no task to start into, so Android
        // needs FLAG_ACTIVITY_NEW_TASK; from an activity the page opens in the caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
