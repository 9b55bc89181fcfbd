/*
 * Shows the privacy terms in a WebView with agree and disagree buttons, logging each click and
 * then reporting agree as onClick(-1) and disagree as onCancel. The URL is read from
 * PrivacyManager while the dialog is built, so init must run before construction for any page to
 * load.
 */
package com.norvarel.open.averse.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.norvarel.open.averse.PrivacyManager;
import com.norvarel.open.averse.R;
import com.norvarel.open.averse.track.PrivacyTracker;
import com.norvarel.open.averse.track.TrackConstants;

public class PrivacyDialog extends BaseDialog implements View.OnClickListener {
    public PrivacyDialog(Context context) {
        super(context, R.style.TranDialog);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.privacy_dialog);

        WebView webView = findViewById(R.id.privacy_webview);
        RelativeLayout defaultView = findViewById(R.id.webview_default);

        WebSettings webSettings = webView.getSettings();
        // JavaScript is on, and the page is laid out at its wide viewport width and scaled down to
        // fit the dialog, with zoom off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only full progress swaps the placeholder view for the WebView; partial progress
                // leaves the placeholder showing.
                if(newProgress >= 100){
                    webView.setVisibility(View.VISIBLE);
                    defaultView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {

            }
        });

        String url = PrivacyManager.getInstance().getPrivacyUrl();
        // A null URL, as returned before init, or an empty one skips loading.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }

        findViewById(R.id.btn_disagree).setOnClickListener(this);
        findViewById(R.id.btn_agree).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_disagree){
            PrivacyTracker.trackClick(TrackConstants.PAGE_PRIVACY_AGREEMENT, TrackConstants.EVENT_PRIVACY_AGREE_NO);
            if(listener != null){
                listener.onCancel();
            }
        } else if(v.getId() == R.id.btn_agree){
            PrivacyTracker.trackClick(TrackConstants.PAGE_PRIVACY_AGREEMENT, TrackConstants.EVENT_PRIVACY_AGREE_YES);
            if(listener != null){
                listener.onClick(-1);
            }
        }
    }
}
