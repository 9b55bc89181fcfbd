/*
 * Connects a GraphVerifyDialog to the views of its inflated layout. The constructor looks up each
 * required view by id, casts it into the dialog's fields and installs debounced click listeners.
 * unbind reverses all of that. The close icon routes taps to onViewClicked. Both the code image
 * and the refresh frame route to getImageCode, so either one requests a new image. The three
 * clickable views are also kept in this object so their listeners can be removed later.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.LoginResources;
import com.norvarel.open.biz.login.ui.widget.roundPwdView.RoundPwdView;

public class GraphVerifyDialog_ViewBinding implements Unbinder {
  private GraphVerifyDialog target;

  /**
   * Clickable views are held here rather than read back from the dialog, because unbind nulls the
   * dialog's fields before it clears the listeners.
   */
  private View viewIvVerifyClose;

  private View viewIvCode;

  private View viewRlRefresh;

  public GraphVerifyDialog_ViewBinding(GraphVerifyDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source; the description string only feeds
    // that error message.
    view = Utils.findRequiredView(source, LoginResources.Id.iv_verify_close, "field 'ivVerifyClose' and method 'onViewClicked'");
    target.ivVerifyClose = Utils.castView(view, LoginResources.Id.iv_verify_close, "field 'ivVerifyClose'", ImageView.class);
    viewIvVerifyClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.rlViewContainer = Utils.findRequiredViewAsType(source, LoginResources.Id.rl_view_container, "field 'rlViewContainer'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, LoginResources.Id.tv_title, "field 'tvTitle'", TextView.class);
    // The view is fetched once and reused for both the field cast and the listener, so the field
    // and the click target are the same object.
    view = Utils.findRequiredView(source, LoginResources.Id.iv_code, "field 'ivCode' and method 'getImageCode'");
    target.ivCode = Utils.castView(view, LoginResources.Id.iv_code, "field 'ivCode'", ImageView.class);
    viewIvCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getImageCode();
      }
    });
    target.ivRefresh = Utils.findRequiredViewAsType(source, LoginResources.Id.iv_refresh, "field 'ivRefresh'", ImageView.class);
    // Same handler as the code image, so tapping either one refreshes the image.
    view = Utils.findRequiredView(source, LoginResources.Id.rl_refresh, "field 'rlRefresh' and method 'getImageCode'");
    target.rlRefresh = Utils.castView(view, LoginResources.Id.rl_refresh, "field 'rlRefresh'", FrameLayout.class);
    viewRlRefresh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getImageCode();
      }
    });
    target.llGraphVerification = Utils.findRequiredViewAsType(source, LoginResources.Id.ll_graph_verification, "field 'llGraphVerification'", LinearLayout.class);
    target.rpvNormal = Utils.findRequiredViewAsType(source, LoginResources.Id.rpv_normal, "field 'rpvNormal'", RoundPwdView.class);
    target.tvPrompt = Utils.findRequiredViewAsType(source, LoginResources.Id.tv_prompt, "field 'tvPrompt'", TextView.class);
    target.svRoot = Utils.findRequiredViewAsType(source, LoginResources.Id.sv_root, "field 'svRoot'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    GraphVerifyDialog target = this.target;
    // A second unbind finds target already null and fails here instead of touching cleared
    // references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivVerifyClose = null;
    target.rlViewContainer = null;
    target.tvTitle = null;
    target.ivCode = null;
    target.ivRefresh = null;
    target.rlRefresh = null;
    target.llGraphVerification = null;
    target.rpvNormal = null;
    target.tvPrompt = null;
    target.svRoot = null;

    // Listeners are removed through the saved references, since the dialog's own fields were
    // nulled just above.
    viewIvVerifyClose.setOnClickListener(null);
    viewIvVerifyClose = null;
    viewIvCode.setOnClickListener(null);
    viewIvCode = null;
    viewRlRefresh.setOnClickListener(null);
    viewRlRefresh = null;
  }
}
