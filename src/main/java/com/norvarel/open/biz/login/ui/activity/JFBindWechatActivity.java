/*
 * Invisible screen that asks the WeChat app for an auth code and returns it to the caller as an
 * activity result. loadData shows a loading dialog and falls back to the configured app id; it
 * finishes with result 100 when the app is absent. If the request is sent, it sets hasJumped and
 * subscribes to EventBus, and a WechatAuthEvent then finishes with RESULT_OK plus the code, or 104
 * or 105 without one. If the user returns here with no event, onResume starts a thread that
 * finishes with 101 after three seconds.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.norvarel.framework.core.utils.ActivityStateUtil;
import com.norvarel.open.biz.login.activity.WechatAuthEvent;
import com.norvarel.open.biz.login.config.LoginSdkConfig;
import com.norvarel.open.biz.login.ui.base.LoadingProgressDialog;
import com.norvarel.open.biz.login.ui.base.LoginBaseActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JFBindWechatActivity extends LoginBaseActivity {

  /**
   * Keys under which the app id and the jump and pause flags survive activity recreation.
   */
  private static final String EXTRA_WX_APPID = "wx_appid";
  private static final String EXTRA_HAS_JUMP = "extra_has_jump";
  private static final String EXTRA_HAS_PAUSE = "extra_has_pause";

  private String wxAppId;
  private boolean hasJumped;
  private boolean hasPaused;

  private LoadingProgressDialog loadingDialog;
  private String source;

  /**
   * The outcome comes back only through setResult, so callers must start it for a result. Only
   * source is passed, so wxAppId falls back to the configured id in loadData.
   */
  public static void startForResult(Activity activity, String source, int requestCode) {
    Intent starter = new Intent(activity, JFBindWechatActivity.class);
    starter.putExtra("source", source);
    activity.startActivityForResult(starter, requestCode);
  }

  private void dismissLoadingDialog() {
    if (null != loadingDialog) {
      loadingDialog.cancel();
      loadingDialog = null;
    }
  }

  @Override
  protected void initSwipeBack() {
  }

  @Override
  protected void initContentView() {
    // A blank view replaces any layout, which is why getLayoutId returns 0.
    setContentView(new View(this));
  }

  @Override
  public void initParams() {
    super.initParams();
    wxAppId = getIntent().getStringExtra("wx_appid");
    source = getIntent().getStringExtra("source");
  }

  @Override
  public void restoreState(Bundle savedBundle) {
    // Saved values are read before super so the flags reflect the state before recreation.
    if (null != savedBundle) {
      wxAppId = savedBundle.getString(EXTRA_WX_APPID);
      hasJumped = savedBundle.getBoolean(EXTRA_HAS_JUMP);
      hasPaused = savedBundle.getBoolean(EXTRA_HAS_PAUSE);
    }
    super.restoreState(savedBundle);
  }

  @Override
  public int getLayoutId() {
    return 0;
  }

  @Override
  public void loadData() {
    super.loadData();

    loadingDialog = LoadingProgressDialog.showProgress(this, "请求登录", "跳转中...", false, true);

    if (TextUtils.isEmpty(wxAppId)) {
      wxAppId = LoginSdkConfig.getInstance().getWxAppId();
    }

    IWXAPI wxAPI = WXAPIFactory.createWXAPI(this, wxAppId);
    if (!wxAPI.isWXAppInstalled()) {
      dismissLoadingDialog();
      setResult(100);
      finish();
      return;
    }

    SendAuth.Req req = new SendAuth.Req();
    req.scope = "snsapi_userinfo";
    req.state = "test";
    // When sendReq fails, the screen finishes without setting a result.
    boolean result = wxAPI.sendReq(req);
    if (result) {
      hasJumped = true;
      // Registration happens only after a successful send, so auth events are received only while
      // a request is pending.
      EventBus.getDefault().register(this);
    } else {
      dismissLoadingDialog();
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    EventBus.getDefault().unregister(this);
    if (null != loadingDialog && loadingDialog.isShowing()) {
      loadingDialog.cancel();
    }
    super.onDestroy();
  }

  /**
   * MAIN mode delivers the event on the main thread, where the dialog and finish calls are made.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(WechatAuthEvent event) {
    dismissLoadingDialog();
    Intent intent = new Intent();
    // An empty code means failure: a user cancel maps to 104 and any other error code to 105.
    if (TextUtils.isEmpty(event.code)) {
      if (event.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
        setResult(104);
      } else {
        setResult(105);
      }
    } else {
      intent.putExtra("wechat_code", event.code);
      setResult(Activity.RESULT_OK, intent);
    }
    finish();
  }

  @Override
  protected void onPause() {
    super.onPause();
    hasPaused = true;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // back from WeChat without an auth event: give it some time before giving up
    if (hasPaused && hasJumped) {
      hasJumped = false;
      new WechatReturnThread(this).start();
    }
    hasPaused = false;
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    if (null != outState) {
      outState.putString(EXTRA_WX_APPID, wxAppId);
      outState.putBoolean(EXTRA_HAS_JUMP, hasJumped);
      outState.putBoolean(EXTRA_HAS_PAUSE, hasPaused);
    }
    super.onSaveInstanceState(outState);
  }

  /**
   * Holds the activity weakly so a pending wait does not keep a destroyed screen in memory.
   */
  class WechatReturnThread extends Thread {
    WeakReference<JFBindWechatActivity> activityRef;

    WechatReturnThread(JFBindWechatActivity activity) {
      activityRef = new WeakReference<>(activity);
    }

    void finishIfAttached(JFBindWechatActivity activity) {
      if (ActivityStateUtil.isActivityAlive(activity)) {
        activity.dismissLoadingDialog();
        activity.setResult(101);
        activity.finish();
      }
    }

    @Override
    public void run() {
      try {
        // Three-second grace period for a late auth event before giving up.
        Thread.sleep(3000);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }

      if (null != activityRef) {
        final JFBindWechatActivity activity = activityRef.get();
        if (null != activity) {
          // The finish is posted to the main looper; finishIfAttached skips it when
          // ActivityStateUtil reports the activity no longer alive, for example after an auth
          // event already finished it.
          new Handler(activity.getMainLooper()).post(() -> finishIfAttached(activity));
        }
      }
    }
  }
}
