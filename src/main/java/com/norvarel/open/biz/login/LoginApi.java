/*
 * Turns each account action into one JSON request and maps the reply onto a typed result for a
 * LoginCallback. Each request method builds its fields with params, picks a path, a payload type
 * and a fresh result object, and hands them to post, which adds the shared fields, sends the body
 * and checks the reply's code before filling the result. The WeChat methods first go through
 * authorizeWechat, which registers a WechatAuthWaiter on EventBus and asks WeChat for a code; the
 * waiter then passes the code to an AuthCodeListener that makes the matching request. The only
 * mutable state is pendingAuth, which authorizeWechat and the waiter share.
 */
package com.norvarel.open.biz.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvarel.framework.core.common.App;
import com.norvarel.open.biz.account.UserInfo;
import com.norvarel.open.biz.login.activity.WechatAuthEvent;
import com.norvarel.open.biz.login.c.CaptchaImage;
import com.norvarel.open.biz.login.c.CaptchaResult;
import com.norvarel.open.biz.login.c.HistoryLoginData;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.callback.LoginErrorException;
import com.norvarel.open.biz.login.carrier.CarrierProvider;
import com.norvarel.open.biz.login.config.AppConfig;
import com.norvarel.open.biz.login.config.LoginSdkConfig;
import com.norvarel.open.biz.login.device.DeviceUtils;
import com.norvarel.open.biz.login.model.LoginResult;
import com.norvarel.open.biz.login.repository.ApiResponse;
import com.norvarel.open.biz.login.repository.ApiResult;
import com.norvarel.open.biz.login.repository.LoginApiException;
import com.norvarel.open.biz.login.ui.util.LoginHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The account API. Each call posts JSON through the host's AppConfig (postString) to
 * getHost() + path; every body also carries app_id and the device's tk. The server answers
 * {code, message, data}: code 0 gives the callback a result holding data, any other code a
 * LoginApiException. WeChat calls first ask WeChat for an auth code, which comes back as a
 * WechatAuthEvent from the app's wxapi.WXEntryActivity. Callbacks run on the main thread.
 */
public class LoginApi {

    /**
     * Eager singleton; pendingAuth lives on this one instance, so every caller of getInstance
     * shares the one-authorisation-at-a-time rule.
     */
    private static final LoginApi instance = new LoginApi();

    /**
     * One Gson serves both directions: it turns the params map into the request body and the
     * reply's data element into the payload type.
     */
    private final Gson gson = new Gson();
    /**
     * Non-null while a WeChat answer is awaited. authorizeWechat sets it and replaces it. It is
     * cleared by the waiter when its event arrives, or by authorizeWechat when sendReq fails.
     */
    private WechatAuthWaiter pendingAuth;

    public static LoginApi getInstance() {
        return instance;
    }

    /**
     * Registers the app with WeChat; the other calls work without it.
     */
    public void init(Activity activity) {
        String appId = LoginSdkConfig.getInstance().getWxAppId();
        // registerApp is given the same id the WXAPI was created with, and the application context
        // is passed rather than the activity.
        WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId).registerApp(appId);
    }

    public boolean isWechatEnabled() {
        String appId = LoginSdkConfig.getInstance().getWxAppId();
        // An empty app id returns false before any WXAPI is created; otherwise the answer is
        // whether the WeChat app is installed, checked with the application from App rather than a
        // caller's context.
        return !TextUtils.isEmpty(appId) && WXAPIFactory.createWXAPI(App.getApplication(), appId).isWXAppInstalled();
    }

    /**
     * Logs in the account last used on this device.
     */
    public void silentLogin(Context context, LoginCallback<? super ApiResult<UserInfo>> callback) {
        login(context, callback, true);
    }

    public void login(Context context, LoginCallback<? super ApiResult<UserInfo>> callback, boolean silent) {
        // silent goes into the body as a JSON boolean, so silentLogin sends {"silent":true, then
        // app_id and tk}.
        post(context, "/login/device", params("silent", silent), UserInfo.class, new ApiResult<UserInfo>(), callback);
    }

    /**
     * Logs in this device's guest account, created on first use.
     */
    public void guestLogin(Context context, LoginCallback<? super ApiResult<UserInfo>> callback) {
        // params() with no pairs still returns a new mutable map, which post needs because it adds
        // app_id and tk to it.
        post(context, "/login/guest", params(), UserInfo.class, new ApiResult<UserInfo>(), callback);
    }

    /**
     * The account of a token the server gave, with its current profile.
     */
    public void loginByToken(Context context, String token, LoginCallback<? super ApiResult<UserInfo>> callback) {
        post(context, "/login/token", params("token", token), UserInfo.class, new ApiResult<UserInfo>(), callback);
    }

    /**
     * Sends an SMS code to phone. When the server asks for a picture captcha (40171), imageCode and
     * imageId carry the one typed ("" and 0 otherwise).
     */
    public void sendSmsCode(Context context, String phone, int scene, String imageCode, int imageId,
                            LoginCallback<? super ApiResult<CaptchaResult>> callback) {
        // The captcha fields are always sent, even when no picture captcha was asked for, and the
        // body keeps them in argument order.
        post(context, "/sms/send", params("phone", phone, "scene", scene, "image_code", imageCode, "image_id", imageId),
                CaptchaResult.class, new ApiResult<CaptchaResult>(), callback);
    }

    public void getImageCaptcha(Context context, String phone, int scene, LoginCallback<? super ApiResult<CaptchaImage>> callback) {
        // Takes the same phone and scene as the SMS send; the id in the returned CaptchaImage is
        // what sendSmsCode later takes as imageId.
        post(context, "/captcha/image", params("phone", phone, "scene", scene), CaptchaImage.class, new ApiResult<CaptchaImage>(), callback);
    }

    /**
     * Sends the SMS code with the typed picture captcha.
     */
    public void checkImageCaptcha(Context context, String phone, int scene, String code, int imageId,
                                  LoginCallback<? super ApiResult<CaptchaResult>> callback) {
        // There is no separate check request: the typed code travels with the SMS send, so success
        // means the SMS request was accepted, and any refusal arrives through post as a
        // LoginApiException.
        sendSmsCode(context, phone, scene, code, imageId, callback);
    }

    /**
     * Logs in with an SMS code; a phone without an account gets one.
     */
    public void loginByTelephone(Context context, String phone, String code, int callType, LoginCallback<? super ApiResult<UserInfo>> callback) {
        post(context, "/login/sms", params("phone", phone, "code", code, "call_type", callType), UserInfo.class, new ApiResult<UserInfo>(), callback);
    }

    /**
     * account is a phone number or a member id.
     */
    public void loginByPassword(Context context, String account, String password, LoginCallback<? super ApiResult<UserInfo>> callback) {
        post(context, "/login/password", params("account", account, "password", password), UserInfo.class, new ApiResult<UserInfo>(), callback);
    }

    /**
     * One-tap login with the SIM's number (CarrierProvider).
     */
    public void fastLogin(Context context, LoginCallback<? super ApiResult<UserInfo>> callback) {
        // The login parameter is built at call time from the SIM now present; it is itself a JSON
        // string, so it ends up as a quoted string value inside the body, not as a nested object.
        post(context, "/login/fast", params("login_param", CarrierProvider.getInstance().getLoginParam()), UserInfo.class, new ApiResult<UserInfo>(), callback);
    }

    public void getHistoryAccounts(Context context, String loginParam, LoginCallback<? super ApiResult<HistoryLoginData>> callback) {
        // Unlike fastLogin, this takes login_param from the caller instead of asking
        // CarrierProvider.
        post(context, "/account/history", params("login_param", loginParam), HistoryLoginData.class, new ApiResult<HistoryLoginData>(), callback);
    }

    public void bindTelephone(Context context, String token, String phone, int type, String code, LoginCallback<? super ApiResponse> callback) {
        // Object.class lets data take any JSON shape, which Gson parses into its generic maps,
        // lists, strings, numbers or booleans.
        post(context, "/phone/bind", params("token", token, "phone", phone, "type", type, "code", code), Object.class, new ApiResponse(), callback);
    }

    /**
     * Moves the logged-in account, whose phone is oldPhone, to phone, with the SMS code sent to phone.
     */
    public void bindPhone(Context context, String oldPhone, String phone, String code, int type, LoginCallback<? super ApiResponse> callback) {
        // The token is read from the host's login service at call time, so a user must be logged
        // in. Unlike bindTelephone, the caller does not pass it.
        post(context, "/phone/change", params("token", LoginHelper.getLoginService().getUserInfo().getToken(),
                "old_phone", oldPhone, "phone", phone, "code", code, "type", type), Object.class, new ApiResponse(), callback);
    }

    /**
     * token is null when the user is not logged in; captchaId is the id of the SMS send (0: any).
     */
    public void resetPassword(Context context, String phone, String password, String token, String code, int captchaId,
                              LoginCallback<? super ApiResponse> callback) {
        post(context, "/password/reset", params("phone", phone, "password", password, "token", token, "code", code, "captcha_id", captchaId),
                Object.class, new ApiResponse(), callback);
    }

    public void logout(Context context, String token, LoginCallback<? super ApiResponse> callback) {
        post(context, "/logout", params("token", token), Object.class, new ApiResponse(), callback);
    }

    public void loginByWechat(final Context context, final String type, final LoginCallback<? super ApiResult<LoginResult>> callback) {
        // Nothing reaches the account server until WeChat returns a code. Failures before that
        // reach the same callback as LoginErrorException: WeChat not installed, request not sent,
        // or the user cancelling or refusing.
        authorizeWechat(context, callback, code -> loginByWechatCode(context, code, type, callback));
    }

    /**
     * Logs in with an auth code WeChat already gave.
     */
    public void loginByWechatCode(Context context, String code, String type, LoginCallback<? super ApiResult<LoginResult>> callback) {
        // Wrapped in storingUser, so the host's login service is updated before callback.onSuccess
        // runs; failures and cancels pass straight through.
        post(context, "/login/wechat", params("code", code, "type", type), LoginResult.class, new ApiResult<LoginResult>(),
                storingUser(context, callback));
    }

    /**
     * Logs in the account of phone with the WeChat of code bound to it; loginJudge is a token the
     * server gave that account.
     */
    public void loginByWechatWithPhone(Context context, String code, String phone, String loginJudge,
                                       LoginCallback<? super ApiResult<LoginResult>> callback) {
        // Stores the user the same way as loginByWechatCode.
        post(context, "/login/wechat/phone", params("code", code, "phone", phone, "login_judge", loginJudge), LoginResult.class,
                new ApiResult<LoginResult>(), storingUser(context, callback));
    }

    /**
     * Hands the user a WeChat login returned to the host's login service, then to callback.
     */
    private static LoginCallback<ApiResult<LoginResult>> storingUser(final Context context,
                                                                     final LoginCallback<? super ApiResult<LoginResult>> callback) {
        // Only onSuccess does extra work; onFailed and onCancel forward unchanged.
        return new LoginCallback<ApiResult<LoginResult>>() {
            @Override
            public void onSuccess(ApiResult<LoginResult> result) {
                // A new UserInfo gets only the token, the member id and, when the reply carries a
                // profile, the nickname; no other field is set here.
                UserInfo user = new UserInfo();
                user.setToken(result.data.getToken());
                user.setMemberId(result.data.getMemberId());
                if (result.data.getUserInfo() != null) {
                    user.setNickname(result.data.getUserInfo().getNickname());
                }
                // Runs before callback.onSuccess, so the caller hears of success only after the
                // login service has been handed the user.
                LoginHelper.getLoginService().updateUserInfo(context, user);
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(Throwable error) {
                callback.onFailed(error);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        };
    }

    /**
     * The WeChat profile of the user who authorises, without logging in.
     */
    public void getWechatInfo(final Context context, final LoginCallback<? super ApiResult<LoginResult>> callback) {
        // Unlike loginByWechatCode, nothing is stored: the profile goes straight to the callback.
        authorizeWechat(context, callback, code -> post(context, "/wechat/info", params("code", code),
                LoginResult.class, new ApiResult<LoginResult>(), callback));
    }

    public void bindWechat(final Context context, final String token, final LoginCallback<? super ApiResponse> callback) {
        // token is captured when bindWechat is called, not read when WeChat's code arrives.
        authorizeWechat(context, callback, code -> post(context, "/wechat/bind", params("token", token, "code", code),
                Object.class, new ApiResponse(), callback));
    }

    private void authorizeWechat(Context context, LoginCallback<?> callback, AuthCodeListener listener) {
        // A WXAPI is built from the caller's context with the configured app id on every
        // authorisation.
        IWXAPI api = WXAPIFactory.createWXAPI(context, LoginSdkConfig.getInstance().getWxAppId());
        if (!api.isWXAppInstalled()) {
            callback.onFailed(new LoginErrorException(1002, "WeChat is not installed"));
            return;
        }
        // One authorisation at a time: a newer one cancels the one still waiting.
        if (pendingAuth != null) {
            // The old waiter is unregistered before its callback's onCancel runs, so it can no
            // longer take the coming answer. The earlier caller gets onCancel, not onFailed.
            EventBus.getDefault().unregister(pendingAuth);
            pendingAuth.callback.onCancel();
        }
        pendingAuth = new WechatAuthWaiter(callback, listener);
        // Registered before sendReq so the answer cannot arrive with nobody listening.
        EventBus.getDefault().register(pendingAuth);
        SendAuth.Req req = new SendAuth.Req();
        // scope and state are fixed for every authorisation, whichever public method started it.
        req.scope = "snsapi_userinfo";
        req.state = "login";
        // A false return means WeChat never took the request, so no answer will come. The waiter
        // is removed and pendingAuth cleared so a later authorisation does not cancel a waiter
        // that will never fire.
        if (!api.sendReq(req)) {
            EventBus.getDefault().unregister(pendingAuth);
            pendingAuth = null;
            callback.onFailed(new LoginErrorException(1003, "WeChat request failed"));
        }
    }

    /**
     * Receives a WeChat auth code and starts the account request that uses it; the waiter calls it
     * on the main thread.
     */
    interface AuthCodeListener {
        void onCode(String code);
    }

    /**
     * An inner class rather than a static one, so onAuth can clear the enclosing LoginApi's
     * pendingAuth. callback is kept only to report authorisation failures; success goes through
     * listener, which holds its own reference to the caller's callback.
     */
    public class WechatAuthWaiter {
        final LoginCallback<?> callback;
        final AuthCodeListener listener;

        WechatAuthWaiter(LoginCallback<?> callback, AuthCodeListener listener) {
            this.callback = callback;
            this.listener = listener;
        }

        /**
         * With ThreadMode.MAIN, EventBus runs this on the main thread whichever thread posted the
         * event.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAuth(WechatAuthEvent event) {
            // Unregisters and clears pendingAuth before acting, so each waiter handles at most one
            // answer and a later authorizeWechat finds nothing to cancel.
            EventBus.getDefault().unregister(this);
            pendingAuth = null;
            // A non-empty code wins whatever errCode says. Only without a code does errCode pick
            // the error: user cancel gives 1004, refusal gives 1005 and anything else 1003. A user
            // cancel reaches onFailed, not onCancel.
            if (!TextUtils.isEmpty(event.code)) {
                listener.onCode(event.code);
            } else if (event.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                callback.onFailed(new LoginErrorException(1004, "WeChat authorisation cancelled"));
            } else if (event.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                callback.onFailed(new LoginErrorException(1005, "WeChat authorisation refused"));
            } else {
                callback.onFailed(new LoginErrorException(1003, "WeChat authorisation failed"));
            }
        }
    }

    /**
     * Every request goes through this method. result is the caller's fresh object, filled in place
     * and handed back, so each call must pass a new one.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private <R extends com.norvarel.open.biz.login.repository.LoginResult> void post(
            Context context, String path, Map<String, Object> params, final Type dataType, final R result,
            final LoginCallback<? super R> callback) {
        AppConfig config = LoginSdkConfig.getInstance().getAppConfig();
        // Without a registered host config nothing is sent, and the callback fails at once, on the
        // caller's thread.
        if (config == null) {
            callback.onFailed(new IllegalStateException("no login AppConfig registered"));
            return;
        }
        // Added after the caller's fields, so they come last in the body and replace any caller
        // field of the same name.
        params.put("app_id", config.getAppId());
        // The device info is fetched again for every request.
        params.put("tk", DeviceUtils.getDeviceInfo(context));
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        // The host does the transport; its LoginCallback<String> hands back the raw reply body.
        config.postString(config.getHost() + path, headers, gson.toJson(params), new LoginCallback<String>() {
            @Override
            public void onSuccess(String body) {
                try {
                    // The body must be a JSON object with a numeric code and a message. A
                    // non-object body, a missing field or an unreadable code throws and is caught
                    // below.
                    JsonObject answer = JsonParser.parseString(body).getAsJsonObject();
                    int code = answer.get("code").getAsInt();
                    String message = answer.get("message").getAsString();
                    // A non-zero code leaves result untouched and gives the server's code and
                    // message to the caller; for example 40171 becomes LoginApiException(40171,
                    // message).
                    if (code != 0) {
                        callback.onFailed(new LoginApiException(code, message));
                        return;
                    }
                    result.code = code;
                    result.message = message;
                    // dataType picks the payload class, such as UserInfo.class for the plain
                    // logins; a reply without a data element leaves data null.
                    result.data = gson.fromJson(answer.get("data"), dataType);
                } catch (RuntimeException e) {
                    callback.onFailed(e);
                    return;
                }
                // Outside the try, so an exception thrown by the caller's own onSuccess is not
                // reported back to it as onFailed.
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(Throwable error) {
                // Transport failures and cancels from the host are forwarded unchanged.
                callback.onFailed(error);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    /**
     * Takes alternating keys and values: params("token", t, "code", c) gives {token=t, code=c}.
     * Keys must be Strings and the count even, or the cast or the pairs[i + 1] read throws.
     */
    private static Map<String, Object> params(Object... pairs) {
        // LinkedHashMap keeps the pairs in call order, which is the order Gson writes them into
        // the body.
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            // A repeated key keeps its last value.
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
