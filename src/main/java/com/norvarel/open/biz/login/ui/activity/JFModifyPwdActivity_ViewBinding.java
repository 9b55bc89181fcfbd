/*
 * Connects JFModifyPwdActivity's annotated fields and click methods to its layout. The constructor
 * looks up each required view by id and casts it to the field's type. The code, confirm and
 * show-password views also get debouncing click listeners that call getSmSCaptcha, clickLogin and
 * togglePwdVisibility, and those three views are kept in view2131558556, view2131558568 and
 * view2131558566. unbind may run only once; afterwards the activity's view fields are null.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.LoginResources;
import com.norvarel.open.biz.login.ui.widget.ClearEditText;

public class JFModifyPwdActivity_ViewBinding implements Unbinder {
  private JFModifyPwdActivity target;

  private View view2131558556;

  private View view2131558568;

  private View view2131558566;

  public JFModifyPwdActivity_ViewBinding(final JFModifyPwdActivity target, View source) {
    this.target = target;

    View view;
    target.tvTel = Utils.findRequiredViewAsType(source, LoginResources.Id.tv_tel, "field 'tvTel'", TextView.class);
    target.edtModifySmsCaptcha = Utils.findRequiredViewAsType(source, LoginResources.Id.edt_modify_sms_captcha, "field 'edtModifySmsCaptcha'", ClearEditText.class);
    // Looked up as a plain View first because it serves both a field and a click method, then cast
    // for the field.
    view = Utils.findRequiredView(source, LoginResources.Id.tv_get_captcha, "field 'tvGetCaptcha' and method 'getSmSCaptcha'");
    target.tvGetCaptcha = Utils.castView(view, LoginResources.Id.tv_get_captcha, "field 'tvGetCaptcha'", TextView.class);
    view2131558556 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getSmSCaptcha(p0);
      }
    });
    target.flContainerTelephone = Utils.findRequiredViewAsType(source, LoginResources.Id.fl_container_telephone, "field 'flContainerTelephone'", LinearLayout.class);
    target.edtModifyNewPwd = Utils.findRequiredViewAsType(source, LoginResources.Id.edt_modify_sms_new_pwd, "field 'edtModifyNewPwd'", ClearEditText.class);
    view = Utils.findRequiredView(source, LoginResources.Id.btn_confirm, "field 'btnConfirm' and method 'clickLogin'");
    target.btnConfirm = Utils.castView(view, LoginResources.Id.btn_confirm, "field 'btnConfirm'", Button.class);
    view2131558568 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLogin(p0);
      }
    });
    view = Utils.findRequiredView(source, LoginResources.Id.tv_show_pwd, "field 'tvShowPwd' and method 'togglePwdVisibility'");
    target.tvShowPwd = Utils.castView(view, LoginResources.Id.tv_show_pwd, "field 'tvShowPwd'", TextView.class);
    view2131558566 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.togglePwdVisibility(p0);
      }
    });
  }

  @Override
  public void unbind() {
    JFModifyPwdActivity target = this.target;
    // A second unbind throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTel = null;
    target.edtModifySmsCaptcha = null;
    target.tvGetCaptcha = null;
    target.flContainerTelephone = null;
    target.edtModifyNewPwd = null;
    target.btnConfirm = null;
    target.tvShowPwd = null;

    // Listeners are removed so the views no longer reach the activity through the anonymous click
    // listeners.
    view2131558556.setOnClickListener(null);
    view2131558556 = null;
    view2131558568.setOnClickListener(null);
    view2131558568 = null;
    view2131558566.setOnClickListener(null);
    view2131558566 = null;
  }
}
