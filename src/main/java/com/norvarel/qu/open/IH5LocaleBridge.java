/*
 * Declares every call the H5 runtime makes into its host app. QApp.init stores the one instance
 * that the runtime reads back through QApp.getBridge. Most methods answer asynchronously through
 * an ActionCallback, typed by the ApiResponse model they yield. getToken and getUserInfo return
 * their value directly, and track returns nothing.
 */
package com.norvarel.qu.open;

import android.content.Context;

import com.norvarel.bridge.base.apimodel.HybridContext;
import com.norvarel.bridge.base.model.ApiRequest;
import com.norvarel.bridge.base.model.ApiResponse;
import com.norvarel.framework.core.callback.ActionCallback;

/**
 * The host app's side of the H5 runtime: account, sharing and tracking calls made by web pages.
 * Each answer goes to the page through the given callback.
 */
public abstract class IH5LocaleBridge {

    public abstract void bindPhone(HybridContext context, ActionCallback<ApiResponse.BindPhoneInfo> callback);

    public abstract void bindWx(HybridContext context, ActionCallback<ApiResponse.ErrInfo> callback);

    public abstract void track(HybridContext context, ApiRequest.TrackerData trackerData);

    /**
     * This is synchronous and takes a plain Context, so it works without a page's HybridContext.
     */
    public abstract String getToken(Context context);

    /**
     * This overload gives no answer back; the HybridContext overload below reports its outcome as
     * LoginInfo.
     */
    public abstract void login(Context context);

    public abstract void login(HybridContext context, ActionCallback<ApiResponse.LoginInfo> callback);

    public abstract void getWxInfo(HybridContext context, ApiRequest.GetWxInfoItem item, ActionCallback<ApiResponse.WxInfo> callback);

    public abstract void socialLogin(HybridContext context, String type, ActionCallback<ApiResponse.LoginInfo> callback);

    public abstract void openHostWebview(HybridContext context, ApiRequest.OpenHostWebViewItem item, ActionCallback<ApiResponse.OpenNativePageInfo> callback);

    public abstract void share(HybridContext context, ApiRequest.ShareItem shareItem, ActionCallback<ApiResponse.ShareInfo> callback);

    /**
     * This is synchronous: the implementation must have the user info ready when it is called.
     */
    public abstract ApiResponse.UserInfo getUserInfo(HybridContext context);

    public abstract void logout(HybridContext context, ActionCallback<ApiResponse.LogoutInfo> callback);

    public abstract void getAppBuToken(HybridContext context, ActionCallback<ApiResponse.AppBuTokenData> callback);

    public abstract void getAppOAuth(HybridContext context, ActionCallback<ApiResponse.OAuthData> callback);

    public abstract void getOauthToken(HybridContext context, ActionCallback<String> callback);

    public abstract void getPassportToken(HybridContext context, ActionCallback<ApiResponse.PassportTokenData> callback);
}
