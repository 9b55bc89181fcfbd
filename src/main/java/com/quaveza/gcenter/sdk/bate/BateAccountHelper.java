/*
 * Implements the channel account flow. init stores the activity, makes sure READ_PHONE_STATE is
 * granted before initializing LoginApi, and reports initialization. login waits for PushHelper and
 * then either reports the existing session or works through silent login, then guest login, then
 * the login screen. Every outcome is reported through the IGCenterChannelCallBack given to
 * setCallBack. Both the activity and the callback are instance state of one lazily created
 * singleton, so setCallBack and init must run before login or logout.
 */
package com.quaveza.gcenter.sdk.bate;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.framework.core.utils.ActivityStateUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.open.biz.account.UserInfo;
import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.repository.LoginResult;
import com.norvarel.open.biz.login.ui.LoginManager;
import com.norvarel.open.qbase.push.PushHelper;
import com.norvarel.open.qbase.user.MemberInfo;
import com.norvarel.platform.log.Logger;
import com.quaveza.gcenter.sdk.entity.ChannelUserInfo;
import com.quaveza.gcenter.sdk.impl.AbstractAccountImpl;
import com.quaveza.gcenter.sdk.impl.ActivityListenerAdapter;
import com.quaveza.gcenter.sdk.interfaces.IActivityListener;
import com.quaveza.gcenter.sdk.interfaces.IGCenterChannelCallBack;
import com.quaveza.gcenter.sdk.utils.PermissionUtil;

import java.util.List;

public class BateAccountHelper extends AbstractAccountImpl {

    /**
     * This is set by setCallBack and returned by getCallBack; LoginUiBridge also reads it through
     * getInstance().
     */
    private IGCenterChannelCallBack callBack;
    /**
     * Set in init; each login step first checks that this activity is still alive.
     */
    private Activity activity;

    public static BateAccountHelper getInstance() {
        return Inner.instance;
    }

    /**
     * The holder class creates the singleton on the first getInstance call, and JVM class
     * initialization makes that creation happen once.
     */
    private static class Inner {
        private static BateAccountHelper instance = new BateAccountHelper();
    }

    @Override
    public void setCallBack(IGCenterChannelCallBack callBack) {
        this.callBack = callBack;
    }

      private void loginByQtt() {
          if (!ActivityStateUtil.isActivityAlive(activity)) {
              return;
          }
          // The flag is written only after a successful silent login. Once it is true, every later
          // login skips silent login and goes straight to guest login.
          boolean keep = PreferenceUtil.getBoolean(activity, "silent_login_status", false);
          if (keep) {
              loginByGuest();
              return;
          }
          LoginApi.getInstance().silentLogin(activity, new LoginCallback<LoginResult<UserInfo>>() {
              @Override
              public void onCancel() {
                  // Cancelling ends the chain with no fallback, unlike failure.
                  getCallBack().GCenterChannelLoginCallBack(53251,
                          "qtt静默登陆取消", null);
              }

              @Override
              public void onFailed(Throwable throwable) {
                  // Failure falls back to guest login.
                  loginByGuest();
              }

              @Override
              public void onSuccess(LoginResult<UserInfo> result) {
                  // A non-zero result code or a missing token is treated like a failure and falls
                  // back to guest login.
                  if (result == null || result.code != 0) {
                      loginByGuest();
                      return;
                  }
                  UserInfo userInfo = result.data;
                  if (userInfo == null || TextUtils.isEmpty(userInfo.getToken())) {
                      loginByGuest();
                      return;
                  }
                  // The session is stored in MemberInfo before reporting, because
                  // sendInfoToGCenterSDK builds its user info from MemberInfo.
                  MemberInfo.update(userInfo);
                  PreferenceUtil.putBoolean(activity, "silent_login_status", true);
                  sendInfoToGCenterSDK("qtt静默登陆成功");
              }
          });
      }

      private void loginByGuest() {
        if (!ActivityStateUtil.isActivityAlive(activity)) {
            return;
        }
        LoginApi.getInstance().guestLogin(activity, new LoginCallback<LoginResult<UserInfo>>() {
            @Override
            public void onCancel() {
                getCallBack().GCenterChannelLoginCallBack(53251,
                        "qtt游客登陆取消", null);
            }

            @Override
            public void onFailed(Throwable throwable) {
                // When guest login fails, the login screen is the last step of the chain.
                openLoginActivity();
            }

            @Override
            public void onSuccess(LoginResult<UserInfo> result) {
                if (result == null || result.code != 0) {
                    openLoginActivity();
                    return;
                }
                UserInfo userInfo = result.data;
                if (userInfo == null || TextUtils.isEmpty(userInfo.getToken())) {
                    openLoginActivity();
                    return;
                }
                MemberInfo.update(userInfo);
                sendInfoToGCenterSDK("qtt游客登陆成功");
            }
        });
    }

    private void openLoginActivity() {
        if (!ActivityStateUtil.isActivityAlive(activity)) {
            return;
        }
        LoginManager.startLoginActivity(activity);
    }

    @Override
    public void login() {
        Logger.v("GCenterSdkLog-QTT", "login");
        // Without init there is no activity, so login returns without calling any callback.
        if (null == activity) return;
        // The login decision waits until PushHelper is ready; the openId, newUser and msg
        // arguments are not used.
        PushHelper.whenReady(new PushHelper.OpenIdCallback() {
            @Override
            public void onComplete(String openId, int newUser, String msg) {
                // An existing session is reported immediately and no new login is attempted.
                if (MemberInfo.isLogin()) {
                    sendInfoToGCenterSDK("qtt登陆成功");
                } else {
                    loginByQtt();
                }
            }
        });
    }

    @Override
    public void logout() {
        super.logout();
        if (activity != null) {
            // A logged-in user is logged out through LoginManager with the current token.
            // Otherwise the callback gets code 57348, or 45057 when init never ran.
            if(MemberInfo.isLogin()) {
                LoginManager.logout(activity, MemberInfo.getUserInfo().getToken());
            } else {
                callBack.GCenterChannelLogoutCallBack(57348, "用户未登陆");
            }
        } else {
            callBack.GCenterChannelLogoutCallBack(45057, "未初始化");
        }
    }

    @Override
    public IActivityListener getActivityListener() {
        // Permission results are forwarded to PermissionUtil so the READ_PHONE_STATE request made
        // in init can complete.
        return new ActivityListenerAdapter(){
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                PermissionUtil.handleResult(activity, requestCode, permissions, grantResults);
            }
        };
    }

    @Override
    public boolean isExitIntercepted() {
        return false;
    }

    @Override
    public IGCenterChannelCallBack getCallBack() {
        return callBack;
    }

    private void sendInfoToGCenterSDK(String message) {
        // The token and guest flag are read from MemberInfo at call time, so this must run after
        // MemberInfo.update.
        ChannelUserInfo channelUserInfo = new ChannelUserInfo.Builder()
                .setChannelToken(MemberInfo.getToken())
                .setGuest(MemberInfo.getUserInfo().isGuest())
                .build();
        getCallBack().GCenterChannelLoginCallBack(53249, message, channelUserInfo);
    }

    @Override
    public void init(Activity activity) {
        super.init(activity);
        this.activity = activity;
        //只请求READ_PHONE_STATE权限
        if(PermissionUtil.hasPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE})){
            LoginApi.getInstance().init(activity);
        }else{
            PermissionUtil.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, new PermissionUtil.OnPermissionListener() {
                @Override
                public void gotPermissions(Activity activity) {
                    LoginApi.getInstance().init(activity);
                }

                @Override
                public void rejectPermissions(Activity activity, List<String> deniedPermissions) {
                    Log.e("BateAccountHelper", "rejectPermissions:" + deniedPermissions);
                }
            });
        }
        // The init callback fires right away and does not wait for the permission request to
        // finish.
        if (callBack != null) {
            callBack.GCenterChannelInitCallBack(49153, "");
        }
    }
}
