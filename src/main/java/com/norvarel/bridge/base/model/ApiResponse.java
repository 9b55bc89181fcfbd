/*
 * Public-field answer types for the bridge calls, grouped as nested static classes; several carry
 * an ErrorInfo next to their data so one object can report either a result or a failure.
 */
package com.norvarel.bridge.base.model;

/**
 * Answers of the bridge calls, sent to web pages as JSON.
 */
public class ApiResponse {

    /**
     * ErrorInfo and ErrInfo hold the same facts under different field names (errorCode/errorMsg
     * versus errcode/errmsg), so a page sees different keys depending on which one an answer uses.
     */
    public static class ErrorInfo {
        public int errorCode;
        public String errorMsg;
    }

    public static class ErrInfo {
        public int errcode;
        public String errmsg;
    }

    public static class ImageUrls {
        public String url;

        /**
         * The only class here with a constructor; it has no no-argument one, so it is built with
         * its url.
         */
        public ImageUrls(String url) {
            this.url = url;
        }
    }

    /**
     * Coordinates and accuracies are kept as strings, not numbers, so a page receives them as JSON
     * strings.
     */
    public static class CoordInfo {
        public String lat;
        public String lon;
        public String speed;
        public String accuracy;
        public String altitudeAccuracy;
    }

    /**
     * errorInfo and coordInfo both start as null and are filled by whoever builds the answer.
     */
    public static class PositionInfo {
        public ErrorInfo errorInfo;
        public CoordInfo coordInfo;
        public long timestamp;
    }

    public static class WxInfo {
        public String wxAppId;
        public String openId;
        public String nickName;
        public String unionId;
        public String headImgUrl;
        public String sex;
        public ErrorInfo errorInfo;
    }

    public static class LoginInfo {
        public int code;
    }

    public static class BindPhoneInfo {
        public int code;
    }

    public static class ShareInfo {
        public Object object;
        public int type;
        public int code;
        public ErrorInfo errorInfo;
    }

    public static class UserInfo {
        public String tk;
        public String tuid;
        public String oaid;
        public String token;
        public String memberId;
        public String mobile;
        public String nickname;
        public String avatar;
        public int loginMode;
        public ErrorInfo errorInfo;
    }

    public static class LogoutInfo {
        public int code;
        /**
         * LogoutInfo is the only class that creates its ErrorInfo up front, so a caller can set
         * its code and message directly; in the other classes errorInfo is null until assigned.
         */
        public ErrorInfo errorInfo = new ErrorInfo();
    }

    public static class AppBuTokenData {
        public String appId;
        public String token;
    }

    public static class OAuthData {
        public String appId;
        public String token;
    }

    public static class PassportTokenData {
        public String token;
    }

    public static class OpenNativePageInfo {
    }
}
