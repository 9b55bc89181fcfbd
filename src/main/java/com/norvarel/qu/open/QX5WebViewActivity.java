package com.norvarel.qu.open;

import android.webkit.WebView;

/**
 * The app's web activity, on the X5 engine's web view.
 */
public class QX5WebViewActivity extends AbstractWebViewActivity {

    @Override
    protected WebView createWebView() {
        return new com.tencent.smtt.sdk.WebView(this);
    }
}
