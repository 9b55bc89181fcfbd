/*
 * Binds the force-bind-WeChat activity's close image, last-step text and bind button to its
 * fields, and routes their clicks to closePage, back and bindWechat. unbind detaches those
 * listeners and clears the fields, and it may run only once.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.LoginResources;

public class JFForceBindWechatActivity_ViewBinding implements Unbinder {
  private JFForceBindWechatActivity target;

  private View viewIvClose;

  private View viewLastStep;

  private View viewBindWechat;

  /**
   * The lookups fail if an id is missing or, in castView, if the view has the wrong type. target
   * is final because the anonymous click listeners capture it.
   */
  public JFForceBindWechatActivity_ViewBinding(final JFForceBindWechatActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, LoginResources.Id.iv_close, "field 'ivClose' and method 'closePage'");
    target.ivClose = Utils.castView(view, LoginResources.Id.iv_close, "field 'ivClose'", ImageView.class);
    viewIvClose = view;
    // The debouncing listener drops repeat clicks until the main thread re-enables them, so a
    // double tap runs closePage once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closePage(v);
      }
    });
    view = Utils.findRequiredView(source, LoginResources.Id.tv_last_step, "field 'laststep' and method 'back'");
    target.laststep = Utils.castView(view, LoginResources.Id.tv_last_step, "field 'laststep'", TextView.class);
    viewLastStep = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back(v);
      }
    });
    view = Utils.findRequiredView(source, LoginResources.Id.btn_bind_wechat, "field 'bindWechat' and method 'bindWechat'");
    target.bindWechat = Utils.castView(view, LoginResources.Id.btn_bind_wechat, "field 'bindWechat'", Button.class);
    viewBindWechat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bindWechat(v);
      }
    });
  }

  @Override
  public void unbind() {
    JFForceBindWechatActivity target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.laststep = null;
    target.bindWechat = null;

    // Listeners are removed through the views kept in this object because the target's fields were
    // nulled just above.
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
    viewLastStep.setOnClickListener(null);
    viewLastStep = null;
    viewBindWechat.setOnClickListener(null);
    viewBindWechat = null;
  }
}
