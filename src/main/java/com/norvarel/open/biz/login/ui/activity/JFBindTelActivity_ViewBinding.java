/*
 * Wires JFBindTelActivity's layout to its fields and click handlers. The phone field and tips text
 * are looked up by id. The send button, the customer-service text and the close icon get debounced
 * listeners that call getSmsCaptcha, jumpCustomService and closePage. unbind clears the four
 * fields and removes the three listeners through references kept here.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.LoginResources;
import com.norvarel.open.biz.login.ui.widget.ClearEditText;

public class JFBindTelActivity_ViewBinding implements Unbinder {
  private JFBindTelActivity target;

  /**
   * Saved clickable views, needed because unbind nulls the activity's fields before removing
   * listeners.
   */
  private View viewTvGetCaptcha;

  private View viewTvCustomService;

  private View viewIvClose;

  public JFBindTelActivity_ViewBinding(JFBindTelActivity target, View source) {
    this.target = target;

    View view;
    target.mLlPhone = Utils.findRequiredViewAsType(source, LoginResources.Id.ll_phone, "field 'mLlPhone'", ClearEditText.class);
    view = Utils.findRequiredView(source, LoginResources.Id.tv_get_captcha, "field 'mTvGetCaptcha' and method 'getSmsCaptcha'");
    target.mTvGetCaptcha = Utils.castView(view, LoginResources.Id.tv_get_captcha, "field 'mTvGetCaptcha'", Button.class);
    viewTvGetCaptcha = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getSmsCaptcha(v);
      }
    });
    view = Utils.findRequiredView(source, LoginResources.Id.tv_custom_service, "field 'mTvCustomService' and method 'jumpCustomService'");
    target.mTvCustomService = Utils.castView(view, LoginResources.Id.tv_custom_service, "field 'mTvCustomService'", TextView.class);
    viewTvCustomService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.jumpCustomService();
      }
    });
    target.tvTips = Utils.findRequiredViewAsType(source, LoginResources.Id.tv_tips_bind_tel, "field 'tvTips'", TextView.class);
    // Only the method is bound here, so this view fills no field and is kept solely to clear its
    // listener in unbind.
    view = Utils.findRequiredView(source, LoginResources.Id.iv_close, "method 'closePage'");
    viewIvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closePage(v);
      }
    });
  }

  @Override
  public void unbind() {
    JFBindTelActivity target = this.target;
    // A repeated unbind throws here rather than dereferencing cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlPhone = null;
    target.mTvGetCaptcha = null;
    target.mTvCustomService = null;
    target.tvTips = null;

    viewTvGetCaptcha.setOnClickListener(null);
    viewTvGetCaptcha = null;
    viewTvCustomService.setOnClickListener(null);
    viewTvCustomService = null;
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
  }
}
