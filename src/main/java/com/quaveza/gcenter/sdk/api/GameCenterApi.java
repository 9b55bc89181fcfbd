/*
 * Builds and sends the game-center HTTP requests. Each static method puts its own parameters in a
 * map, passes it through getNameValuePair to add the shared device and app fields, takes headers
 * from getHeaders, and hands everything to callMethod with the model class the response is parsed
 * into. Every call except the start config goes to GCenterManager.getNewHost(); the start config
 * goes to getHost(). Several calls read the g_token saved in GCConfigManager, so they depend on a
 * token having been stored there earlier. If that token is empty, getNameValuePair drops it and
 * the request goes out without it.
 */
package com.quaveza.gcenter.sdk.api;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.open.qbase.user.MemberInfo;
import com.quaveza.gcenter.sdk.api.basic.BasicApi;
import com.quaveza.gcenter.sdk.api.basic.BasicResponse;
import com.quaveza.gcenter.sdk.api.basic.IRequestCallback;
import com.quaveza.gcenter.sdk.common.Constants;
import com.quaveza.gcenter.sdk.model.GCStartModel;
import com.quaveza.gcenter.sdk.model.GTicketModel;
import com.quaveza.gcenter.sdk.model.GTokenModel;
import com.quaveza.gcenter.sdk.single.GCBuildConfigManager;
import com.quaveza.gcenter.sdk.single.GCConfigManager;
import com.quaveza.gcenter.sdk.single.GCenterManager;
import com.quaveza.gcenter.sdk.view.user_label.model.QuestionModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * GCenterAPI网络请求工具类
 */

public class GameCenterApi extends BasicApi {
    private static final String TAG = GameCenterApi.class.getSimpleName();

    /**
     * <p>
     * 用户登陆后获取g_token
     *
     * @param channelAccessToken 渠道token
     * @param isGuest            是否是游客
     */
    public static void getGToken(Context context, String channelAccessToken, boolean isGuest, final IRequestCallback<BasicResponse<GTokenModel>> callback) {
        HashMap<String, String> params = new HashMap<>();
        // The channel token is sent only when non-empty; getNameValuePair would also drop an empty
        // value.
        if (!TextUtils.isEmpty(channelAccessToken)) {
            params.put("token", channelAccessToken);
        }
        // Guest logins add user_mode=visitor, while non-guest logins send no user_mode at all.
        if (isGuest) {
            params.put("user_mode", "visitor");
        }
        List<NameValueUtils.NameValuePair> nameValuePairs = getNameValuePair(context, params);
        Map<String, String> headers = getHeaders(context);
        // The overload without a Method sends a GET, and the response payload is parsed as
        // GTokenModel.
        callMethod(GCenterManager.getNewHost() + "/x/user/token", headers, nameValuePairs, callback, GTokenModel.class);


    }


    /**
     * <p>
     * 获取游戏中心数据(启动配置)
     */
    public static void getGameStartConfig(Context context, String appId, final IRequestCallback<BasicResponse<GCStartModel>> callback) {
        HashMap<String, String> params = new HashMap<>(8);

        // Debug builds add draft=1 to the request; release builds omit the parameter.
        if (App.isDebug()) {
            params.put("draft", String.valueOf(1));
        }

        // Both tokens are put in without checks; a null or empty token is filtered out later by
        // getNameValuePair rather than here.
        String gToken = GCConfigManager.getInstance().getGToken();
        params.put("g_token", gToken);
        String token = MemberInfo.getToken();
        params.put("token", token);

        List<NameValueUtils.NameValuePair> nameValuePairs = getNameValuePair(context, params);
        // This app_id is appended after the shared fields, which already hold the build-config
        // app_id, so the list carries two app_id pairs. An empty appId sends "public" as the
        // second value.
        if (!TextUtils.isEmpty(appId)) {
            nameValuePairs.add(new NameValueUtils.NameValuePair("app_id", appId));
        } else {
            nameValuePairs.add(new NameValueUtils.NameValuePair("app_id", "public"));
        }

        Map<String, String> headers = getHeaders(context);
        // This is the only call in this class that uses getHost() instead of getNewHost().
        callMethod(GCenterManager.getHost() + "/x/v1/app/config", headers, nameValuePairs, callback, GCStartModel.class);
    }

    /**
     * <p>
     * 拉取游戏ticket
     */
    public static void getTicket(Context context, String gToken, final IRequestCallback<BasicResponse<GTicketModel>> callback) {
        HashMap<String, String> params = new HashMap<>();
        // The caller supplies the g_token here instead of it being read from GCConfigManager, and
        // an empty one is left out.
        if (!TextUtils.isEmpty(gToken)) {
            params.put("g_token", gToken);
        }

        if (App.isDebug()) {
            params.put("draft", String.valueOf(1));
        }

        List<NameValueUtils.NameValuePair> nameValuePairs = getNameValuePair(context, params);
        // The second app_id pair is the same GCBuildConfigManager value the shared fields already
        // contain.
        nameValuePairs.add(new NameValueUtils.NameValuePair("app_id", GCBuildConfigManager.getGameAppId()));
        Map<String, String> headers = getHeaders(context);
        callMethod(GCenterManager.getNewHost() + "/x/open/game", headers, nameValuePairs, callback, GTicketModel.class);
    }


    /**
     * <p>
     * 获取用户标签问题
     */
    public static void getUserLabelQuestion(Context context, final IRequestCallback<BasicResponse<QuestionModel>> callback) {
        HashMap<String, String> params = new HashMap<>();
        // The stored g_token is read at call time, so this must run after a token has been saved.
        String gToken = GCConfigManager.getInstance().getGToken();
        params.put("g_token", gToken);

        List<NameValueUtils.NameValuePair> nameValuePairs = getNameValuePair(context, params);
        Map<String, String> headers = getHeaders(context);
        callMethod(GCenterManager.getNewHost() + "/x/guide/collect/info", headers, nameValuePairs, callback, QuestionModel.class);
    }

    /**
     * <p>
     * 发送用户标签答案
     */
    public static void sendUserLabelAnswer(Context context, String answer, final IRequestCallback<BasicResponse<Object>> callback) {
        HashMap<String, String> params = new HashMap<>();
        String gToken = GCConfigManager.getInstance().getGToken();
        params.put("g_token", gToken);
        // The answer goes through the params map, so an empty answer is dropped and the request is
        // sent without an answer field.
        params.put("answer", answer);

        List<NameValueUtils.NameValuePair> nameValuePairs = getNameValuePair(context, params);

        Map<String, String> headers = getHeaders(context);
        // This call uses an explicit POST, unlike the GET used by the overload without a Method.
        callMethod(Method.Post, GCenterManager.getNewHost() + "/x/guide/collect/set", headers, nameValuePairs, callback, Object.class);
    }

    /**
     * <p>
     * 上报拉新DeepLink
     */
    public static void sendNlxDeepLink(Context context, String actStr, String type,
                                       final IRequestCallback<BasicResponse<Object>> callback) {
        HashMap<String, String> params = new HashMap<>(8);
        String gToken = GCConfigManager.getInstance().getGToken();
        params.put("g_token", gToken);

        String token = MemberInfo.getToken();
        params.put("token", token);

        // A null actStr becomes "", but getNameValuePair skips empty values anyway, so act_str is
        // absent whenever actStr is empty.
        params.put("act_str", TextUtils.isEmpty(actStr) ? "" : actStr);
        params.put("type", type);

        List<NameValueUtils.NameValuePair> nameValuePairs = getNameValuePair(context, params);
        Map<String, String> headers = getHeaders(context);
        // The path comes from Constants.URL_POST_LAXIN_REPORT rather than a literal, and the
        // request is a POST.
        callMethod(Method.Post, GCenterManager.getNewHost() + Constants.URL_POST_LAXIN_REPORT, headers,
                nameValuePairs, callback, Object.class);
    }


}
