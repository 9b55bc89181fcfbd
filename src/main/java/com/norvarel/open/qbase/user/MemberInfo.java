/*
 * Keeps the signed-in user's token and profile in static fields, mirrored to preferences under
 * user_token and user_info. init must run first, because it stores the context and loads both
 * values, and update does nothing until a context exists. Readers fall back to empty strings or
 * UserInfo.EMPTY instead of null.
 */
package com.norvarel.open.qbase.user;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.open.biz.account.UserInfo;

/**
 * desc: 用户信息
 */
public class MemberInfo {

    private static String token;
    private static UserInfo userInfo;
    
    private static Context context;


    public static void init(Context context) {
        MemberInfo.context = context;
        token = PreferenceUtil.getString(MemberInfo.context, "user_token", "");
        userInfo = JSONUtils.fromJson(PreferenceUtil.getString(MemberInfo.context, "user_info", ""), UserInfo.class);
    }

    public static void update(UserInfo userInfo) {

        if (context == null) return;

        // Passing null signs the user out and clears both the fields and the stored values.
        if (userInfo == null) {
            MemberInfo.userInfo = null;
            MemberInfo.token = "";
            PreferenceUtil.putString(MemberInfo.context, "user_token", MemberInfo.token);
            PreferenceUtil.putString(MemberInfo.context, "user_info", "");
        } else {
            MemberInfo.userInfo = userInfo;

            // If the new profile has an empty token, the previous token is kept, while the profile
            // itself is always replaced.
            if (!TextUtils.isEmpty(userInfo.getToken())) {
                MemberInfo.token = userInfo.getToken();
                PreferenceUtil.putString(MemberInfo.context, "user_token", MemberInfo.token);
            }

            PreferenceUtil.putString(MemberInfo.context, "user_info", JSONUtils.toJson(MemberInfo.userInfo));
        }
    }

    /**
     * 是否登录
     *
     * @return
     */
    public static boolean isLogin() {
        // Depends on the profile's own token, not on the cached token field.
        return userInfo != null && !TextUtils.isEmpty(userInfo.getToken());
    }

    /**
     * 获取用户信息
     *
     * @return 获取用户信息
     */
    public static UserInfo getUserInfo() {
        return isLogin() ? userInfo : UserInfo.EMPTY;
    }

    /**
     * 获取Token
     *
     * @return
     */
    public static String getToken() {
        // The cached field wins. Otherwise the method falls back to the profile token, or to ""
        // when uninitialized or signed out.
        if (!TextUtils.isEmpty(token)) return token;

        if (context == null) return "";

        if (userInfo == null) return "";

        return TextUtils.isEmpty(userInfo.getToken()) ? "" : userInfo.getToken();
    }

    /**
     * 获取用户ID
     *
     * @return
     */
    public static String getMemberId() {
        if (context == null) return "";

        if (userInfo == null) return "";


        return TextUtils.isEmpty(userInfo.getMemberId()) ? "" : userInfo.getMemberId();
    }
}
