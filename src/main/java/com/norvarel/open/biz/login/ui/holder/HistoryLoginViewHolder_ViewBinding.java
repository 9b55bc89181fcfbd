/*
 * Binds HistoryLoginViewHolder's views with Butter Knife: the constructor lets the superclass bind
 * inherited fields first, then looks up the three required views in source, stores them on the
 * target and sends debounced clicks on the other-login button to toOtherLogin. unbind clears those
 * fields and the click listener, then calls the superclass, and can run only once because it
 * throws when target is already null.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.LoginResources;

public class HistoryLoginViewHolder_ViewBinding extends V2BaseLoginViewHolder_ViewBinding {
  private HistoryLoginViewHolder target;

  private View tvOtherLoginView;

  public HistoryLoginViewHolder_ViewBinding(final HistoryLoginViewHolder target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws when the id is absent; the description names the field and method in
    // that error message.
    view = Utils.findRequiredView(source, LoginResources.Id.tv_other_login, "field 'tvOtherLogin' and method 'toOtherLogin'");
    target.tvOtherLogin = Utils.castView(view, LoginResources.Id.tv_other_login, "field 'tvOtherLogin'", Button.class);
    // Kept so unbind can detach the click listener from the same view.
    tvOtherLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toOtherLogin();
      }
    });
    target.ll_history_login_container = Utils.findRequiredViewAsType(source, LoginResources.Id.ll_history_login_container, "field 'll_history_login_container'", LinearLayout.class);
    target.tv_history_login_warning = Utils.findRequiredViewAsType(source, LoginResources.Id.tv_history_login_warning, "field 'tv_history_login_warning'", TextView.class);
  }

  @Override
  public void unbind() {
    HistoryLoginViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOtherLogin = null;
    target.ll_history_login_container = null;
    target.tv_history_login_warning = null;

    tvOtherLoginView.setOnClickListener(null);
    tvOtherLoginView = null;

    super.unbind();
  }
}
