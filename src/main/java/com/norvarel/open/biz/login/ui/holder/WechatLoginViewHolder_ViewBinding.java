/*
 * Connects WechatLoginViewHolder to its layout on top of the base binding. The required login
 * button gets a debounced click handler that calls login. unbind removes that handler, clears the
 * field and then runs the base unbind.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.LoginResources;

public class WechatLoginViewHolder_ViewBinding extends V2BaseLoginViewHolder_ViewBinding {
  private WechatLoginViewHolder target;

  public WechatLoginViewHolder_ViewBinding(final WechatLoginViewHolder target, View source) {
    super(target, source);
    this.target = target;

    target.btnLogin = Utils.findRequiredViewAsType(source, LoginResources.Id.btn_wechat_login, "field 'btnLogin' and method 'login'", Button.class);
    target.btnLogin.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.login();
      }
    });
  }

  @Override
  public void unbind() {
    WechatLoginViewHolder target = this.target;
    // This class and the base each keep their own target, so a second unbind throws here before
    // the base is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLogin.setOnClickListener(null);
    target.btnLogin = null;

    super.unbind();
  }
}
