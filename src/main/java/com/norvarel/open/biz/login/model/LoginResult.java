/*
 * Holds a login response as deserialized by Gson: the member id, the token and an optional nested
 * user-info block, each read only through getters since no setters or constructors are declared.
 */
package com.norvarel.open.biz.login.model;

import com.google.gson.annotations.SerializedName;

public class LoginResult {
    @SerializedName("member_id")
    private String memberId;
    @SerializedName("token")
    private String token;
    @SerializedName("user_info")
    private WechatUserInfo userInfo;

    /**
     * Keys inside user_info are capitalized differently from the outer ones and must match
     * exactly, since Gson matches names case-sensitively; a missing Sex leaves 0.
     */
    public static class WechatUserInfo {
        @SerializedName("Unionid")
        private String unionId;
        @SerializedName("HeadImgURL")
        private String headImgUrl;
        @SerializedName("Nickname")
        private String nickname;
        @SerializedName("OpenID")
        private String openId;
        @SerializedName("Sex")
        private int sex;

        public String getUnionId() {
            return unionId;
        }

        public String getOpenId() {
            return openId;
        }

        public String getNickname() {
            return nickname;
        }

        public int getSex() {
            return sex;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }
    }

    public String getMemberId() {
        return memberId;
    }

    public WechatUserInfo getUserInfo() {
        return userInfo;
    }

    public String getToken() {
        return token;
    }
}
