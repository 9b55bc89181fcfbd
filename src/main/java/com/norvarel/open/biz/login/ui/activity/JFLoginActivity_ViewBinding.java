/*
 * Binds the login activity's two close images and its view pager. Both close images send clicks to
 * the same target.onClick, and the pager gets no listener. unbind nulls all three target fields,
 * detaches the two click listeners, and throws if it is called twice.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.LoginResources;
import com.norvarel.open.biz.login.ui.widget.LoginViewPager;

public class JFLoginActivity_ViewBinding implements Unbinder {
  private JFLoginActivity target;

  private View viewIvClose;

  private View viewIvCloseLeft;

  public JFLoginActivity_ViewBinding(final JFLoginActivity target, View source) {
    this.target = target;

    View view;
    // Both close images pass the clicked view to onClick, which lets the single handler tell them
    // apart.
    view = Utils.findRequiredView(source, LoginResources.Id.iv_close, "field 'ivClose' and method 'onClick'");
    target.ivClose = Utils.castView(view, LoginResources.Id.iv_close, "field 'ivClose'", ImageView.class);
    viewIvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, LoginResources.Id.iv_close_left, "field 'ivCloseLeft' and method 'onClick'");
    target.ivCloseLeft = Utils.castView(view, LoginResources.Id.iv_close_left, "field 'ivCloseLeft'", ImageView.class);
    viewIvCloseLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // findRequiredViewAsType looks up and casts in one step. The pager has no listener, so no
    // reference to it is kept for unbind.
    target.vpLogin = Utils.findRequiredViewAsType(source, LoginResources.Id.vp_login, "field 'vpLogin'", LoginViewPager.class);
  }

  @Override
  public void unbind() {
    JFLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.ivCloseLeft = null;
    target.vpLogin = null;

    // The click listeners are detached through the saved views, since the target's fields are
    // already null.
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
    viewIvCloseLeft.setOnClickListener(null);
    viewIvCloseLeft = null;
  }
}
