/*
 * Connects FastLoginViewHolder to its layout after the base binding. It looks up the logo, title
 * and button and sends button clicks to login. unbind removes the click handler, clears the three
 * fields, then calls the base unbind.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.LoginResources;

public class FastLoginViewHolder_ViewBinding extends V2BaseLoginViewHolder_ViewBinding {
  private FastLoginViewHolder target;

  public FastLoginViewHolder_ViewBinding(final FastLoginViewHolder target, View source) {
    super(target, source);
    this.target = target;

    // Logo and title are only read, so they get no handler; all three are required, and a missing
    // id throws here.
    target.ivLogo = Utils.findRequiredViewAsType(source, LoginResources.Id.iv_fast_logo, "field 'ivLogo'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, LoginResources.Id.tv_fast_title, "field 'tvTitle'", TextView.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, LoginResources.Id.btn_fast_login, "field 'btnLogin' and method 'login'", Button.class);
    target.btnLogin.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.login();
      }
    });
  }

  @Override
  public void unbind() {
    FastLoginViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the button had a listener, so only it needs one removed.
    target.btnLogin.setOnClickListener(null);
    target.ivLogo = null;
    target.tvTitle = null;
    target.btnLogin = null;

    super.unbind();
  }
}
