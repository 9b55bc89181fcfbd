package com.norvarel.open.biz.login.config;

import com.norvarel.open.biz.login.callback.LoginCallback;

import java.util.Map;

/**
 * Supplied by the host app: QQ, WeChat and carrier app keys, app id, secret and host, plus the
 * HTTP post call, which takes a LoginCallback for the response.
 */
public interface AppConfig {

    /***
     * qq appId
     */
    String getQQAppId();

    /***
     * 微信appId
     */
    String getWxAppid();

    /***
     * 是否开启debug模式
     */
    boolean isDebugMode();

    /***
     * app id
     */
    public String getAppId();

    /***
     * app secret
     */
    public String getAppSecret();

    /***
     * app host
     */
    public String getHost();

    /***
     * post string request
     */
    public void postString(String url, Map<String, String> headers, String json, final LoginCallback callback);

    /***
     * 中国移动 app id
     */
    public String getCmccAppId();

    /**
     * 中国移动 app key
     */
    public String getCmccAppKey();

    /***
     * 中国联通 app ID
     */
    public String getCuccAppId();

    /***
     * 中国联通 app key
     */
    public String getCuccAppKey();

    /***
     * 拿到资源名
     */
    public String getResPackageName();
}
