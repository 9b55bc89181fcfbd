/*
 * Holds one account as Gson fills it, with the server's snake_case names mapped by
 * @SerializedName. The int flags are read through boolean getters that compare with 1, and
 * loginType only through isDefaultLoginMode.
 */
package com.norvarel.open.biz.account;

import com.google.gson.annotations.SerializedName;

/**
 * The logged-in user as the account server sends it (Gson; the user store keeps it as JSON).
 * loginType is set by the app for the way the user logged in: 0 is the default way.
 */
public class UserInfo {
    /**
     * One shared instance with every field at its default (null strings, 0 flags), so isGuest is
     * false and isDefaultLoginMode true; its setters change this one object.
     */
    public static final UserInfo EMPTY = new UserInfo();

    private String token;
    @SerializedName("member_id")
    private String memberId;
    private String nickname;
    private String avatar;
    private String phone;
    @SerializedName("phone_bound")
    private int phoneBound;
    @SerializedName("wechat_bound")
    private int wechatBound;
    @SerializedName("wechat_nickname")
    private String wechatNickname;
    /**
     * No setter exists; this is filled only from JSON.
     */
    private int guest;
    @SerializedName("login_type")
    private int loginType;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Only exactly 1 counts as bound; 0, 2 or any other value reads as false.
     */
    public boolean isPhoneBound() {
        return phoneBound == 1;
    }

    public void setPhoneBound(int phoneBound) {
        this.phoneBound = phoneBound;
    }

    public boolean isWechatBound() {
        return wechatBound == 1;
    }

    public void setWechatBound(int wechatBound) {
        this.wechatBound = wechatBound;
    }

    public String getWechatNickname() {
        return wechatNickname;
    }

    public void setWechatNickname(String wechatNickname) {
        this.wechatNickname = wechatNickname;
    }

    /**
     * Only exactly 1 counts as a guest; any other value, including a missing one, gives false.
     */
    public boolean isGuest() {
        return guest == 1;
    }

    /**
     * No getter exists; the value is read only through isDefaultLoginMode.
     */
    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    /**
     * A user parsed from JSON with no login_type keeps 0, so it counts as the default way.
     */
    public boolean isDefaultLoginMode() {
        return loginType == 0;
    }
}
