// Stand-in for Tencent's X5 (TBS) browser engine WebView, which can't be had here: the system
// android.webkit.WebView under the X5 name.
package com.tencent.smtt.sdk;

import android.content.Context;

public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }
}
