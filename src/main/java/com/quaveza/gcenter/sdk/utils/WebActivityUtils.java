package com.quaveza.gcenter.sdk.utils;

import android.app.Activity;

import com.norvarel.bridge.base.model.ApiRequest;
import com.norvarel.bridge.upload.BridgeHelper;
import com.quaveza.gcenter.sdk.single.GCBuildConfigManager;
import com.quaveza.gcenter.sdk.single.GCenterManager;

/**
 * Opens GCenterManager pages in the bridge WebView from an Activity; each method does nothing when
 * the activity is null.
 */
public class WebActivityUtils {

    /**
     * 打开游戏币账户界面
     * @param activity
     */
    public static void openCoinAccountCenter(Activity activity){
        if(activity!=null){
            ApiRequest.WebViewOptions options = new ApiRequest.WebViewOptions();
            // The native id is appended after "?", so a base ".../coin" with id 42 gives
            // ".../coin?app_id=42"; a base URL that already has a query would end up with a second
            // "?".
            options.url = GCenterManager.getCoinCenterUrl()+"?app_id="+ GCBuildConfigManager.getNativeId();
            BridgeHelper.openWebView(activity,options);
        }
    }

    /**
     * 打开游戏意见反馈
     * @param activity
     */
    public static void openFeedBackCenter(Activity activity){
        if(activity!=null){
            ApiRequest.WebViewOptions options = new ApiRequest.WebViewOptions();
            options.url = GCenterManager.getFeedBackUrl();
            BridgeHelper.openWebView(activity,options);
        }
    }
}
