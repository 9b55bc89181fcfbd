/*
 * Wires a CaptchaFragment's views to its fields and sends their clicks to its onViewClicked
 * method, then undoes that wiring on unbind. The constructor looks up each required view by id in
 * the source view and casts it where a field needs a concrete type. It keeps each clickable view
 * so its listener can be cleared later. Six views share one click handler, so the fragment tells
 * them apart by the view it receives. unbind may run only once after construction; a second call
 * throws.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.LoginResources;
import com.norvarel.open.biz.login.ui.widget.ListenEditText;

public class CaptchaFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null means the bindings are already cleared.
   */
  private CaptchaFragment target;
  /**
   * The six view fields hold clickable views only so unbind can detach their listeners. Three of
   * these views have no field on the fragment, so these are their only references.
   */
  private View viewCountDown;
  private View viewOtherWay1;
  private View viewOtherWay2;
  private View viewLastStep;
  private View viewCustomService;
  private View viewCaptcha;

  public CaptchaFragment_ViewBinding(final CaptchaFragment target, View source) {
    this.target = target;
    target.tvHasSendCaptcha =
        Utils.findRequiredViewAsType(source, LoginResources.Id.tv_has_send_captcha, "field 'tvHasSendCaptcha'",
            TextView.class);
    // Looked up untyped and then cast, rather than with findRequiredViewAsType, because the raw
    // view is also needed for the listener. The description names both the field and the method,
    // so a missing view fails with a message saying which binding broke.
    View view = Utils.findRequiredView(source, LoginResources.Id.tv_count_down,
        "field 'tvCountDown' and method 'onViewClicked'");
    target.tvCountDown =
        Utils.castView(view, LoginResources.Id.tv_count_down, "field 'tvCountDown'", TextView.class);
    viewCountDown = view;
    // A debounced listener, so a burst of taps does not call onViewClicked several times in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick (View v){
        target.onViewClicked(v);
      }
    });
    target.edtInput1 = Utils.findRequiredViewAsType(source, LoginResources.Id.edt_captcha_1, "field 'edtInput1'",
        ListenEditText.class);
    target.edtInput2 = Utils.findRequiredViewAsType(source, LoginResources.Id.edt_captcha_2, "field 'edtInput2'",
        ListenEditText.class);
    target.edtInput3 = Utils.findRequiredViewAsType(source, LoginResources.Id.edt_captcha_3, "field 'edtInput3'",
        ListenEditText.class);
    target.edtInput4 = Utils.findRequiredViewAsType(source, LoginResources.Id.edt_captcha_4, "field 'edtInput4'",
        ListenEditText.class);
    View view1 = Utils.findRequiredView(source, LoginResources.Id.tv_other_way_1,
        "field 'tvOtherWay1' and method 'onViewClicked'");
    target.tvOtherWay1 =
        Utils.castView(view1, LoginResources.Id.tv_other_way_1, "field 'tvOtherWay1'", TextView.class);
    viewOtherWay1 = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick (View v){
        target.onViewClicked(v);
      }
    });
    View view2 = Utils.findRequiredView(source, LoginResources.Id.tv_other_way_2,
        "field 'tvOtherWay2' and method 'onViewClicked'");
    target.tvOtherWay2 =
        Utils.castView(view2, LoginResources.Id.tv_other_way_2, "field 'tvOtherWay2'", TextView.class);
    viewOtherWay2 = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick (View v){
        target.onViewClicked(v);
      }
    });
    target.llOtherLoginWay =
        Utils.findRequiredViewAsType(source, LoginResources.Id.ll_other_login_way, "field 'llOtherLoginWay'",
            LinearLayout.class);
    // Last step, customer service and the captcha row bind only a click, not a fragment field.
    View view3 = Utils.findRequiredView(source, LoginResources.Id.tv_last_step,
        "method 'onViewClicked'");
    viewLastStep = view3;
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick (View v){
        target.onViewClicked(v);
      }
    });
    View view4 = Utils.findRequiredView(source, LoginResources.Id.tv_custom_service,
        "method 'onViewClicked'");
    viewCustomService = view4;
    view4.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick (View v){
        target.onViewClicked(v);
      }
    });
    View view5 = Utils.findRequiredView(source, LoginResources.Id.rl_captcha,
        "method 'onViewClicked'");
    viewCaptcha = view5;
    view5.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick (View v){
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    CaptchaFragment target = this.target;
    if (target == null) {
      // Guards against a double unbind, which would otherwise detach listeners from fields already
      // set to null.
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first means any later unbind call hits the guard above.
    this.target = null;
    target.tvHasSendCaptcha = null;
    target.tvCountDown = null;
    target.edtInput1 = null;
    target.edtInput2 = null;
    target.edtInput3 = null;
    target.edtInput4 = null;
    target.tvOtherWay1 = null;
    target.tvOtherWay2 = null;
    target.llOtherLoginWay = null;
    // Detaching the listeners stops retained views from calling into the fragment after unbind.
    viewCountDown.setOnClickListener(null);
    viewCountDown = null;
    viewOtherWay1.setOnClickListener(null);
    viewOtherWay1 = null;
    viewOtherWay2.setOnClickListener(null);
    viewOtherWay2 = null;
    viewLastStep.setOnClickListener(null);
    viewLastStep = null;
    viewCustomService.setOnClickListener(null);
    viewCustomService = null;
    viewCaptcha.setOnClickListener(null);
    viewCaptcha = null;
  }
}
