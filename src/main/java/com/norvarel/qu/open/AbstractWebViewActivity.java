/*
 * Builds the page screen in a fixed order: onCreate inflates the layout and wires the back button,
 * asks the subclass for its WebView through createWebView, puts it in the container, sets up both
 * clients and only then reads the intent's URL. The WebViewClient's callbacks go to the
 * WebCacheTracker singleton, and the WebChromeClient feeds the progress bar and the title view.
 * Back presses walk the web view's history before the activity closes. onDestroy tears the view
 * down before the superclass runs.
 */
package com.norvarel.qu.open;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvarel.bridge.upload.LocationHelper;
import com.norvarel.open.webcache.hybrid.H5Injector;
import com.norvarel.open.webcache.hybrid.WebCacheTracker;

/**
 * The H5 page container: shows the URL of the extra EXTRA_URL in a web view with a title bar,
 * reports page loads to the web cache tracker and injects the performance script into offline
 * pages.
 */
public abstract class AbstractWebViewActivity extends Activity {
    public static final String EXTRA_URL = "url";

    protected WebView webView;
    private TextView titleView;
    private ProgressBar progressBar;

    protected abstract WebView createWebView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.q_activity_webview);
        titleView = findViewById(R.id.q_web_title);
        progressBar = findViewById(R.id.q_web_progress);
        findViewById(R.id.q_web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The flag is read from QApp on each create, before createWebView runs.
        WebView.setWebContentsDebuggingEnabled(QApp.isWebDebuggable());
        // createWebView must return a new view with no parent, since addView below throws for a
        // view that already has one.
        webView = createWebView();
        ((ViewGroup) findViewById(R.id.q_web_container)).addView(webView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        WebSettings settings = webView.getSettings();
        // JavaScript is needed for the script that H5Injector puts into finished pages; DOM
        // storage gives pages localStorage and sessionStorage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The bar stays visible until onPageFinished hides it.
                progressBar.setVisibility(View.VISIBLE);
                WebCacheTracker.getInstance().onUrlLoadStarted(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                WebCacheTracker.getInstance().onUrlLoadFinished(url);
                // Called only after the tracker has been told of the finish, so the injected
                // script lands in a loaded document.
                H5Injector.injectIfMatched(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This is the older four-argument error callback; it hides nothing and only passes
                // the failing URL and its description on.
                WebCacheTracker.getInstance().onUrlLoadFailed(failingUrl, description);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleView.setText(title);
            }
        });

        // With a null or empty URL there is nothing to show, so the activity closes without
        // loading anything.
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            finish();
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // webView can be null only if onCreate never reached createWebView. A page with history
        // goes back one step; otherwise the activity closes normally.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Location asked for by a page continues once the permission is answered.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result is handed on with this activity, whatever its request code.
        LocationHelper.onPermissionResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        }
        super.onDestroy();
    }
}
