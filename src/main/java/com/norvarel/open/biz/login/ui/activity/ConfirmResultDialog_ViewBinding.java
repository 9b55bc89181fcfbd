/*
 * Wires a ConfirmResultDialog's eight view fields from a source view and routes taps on the close
 * icon, confirm and cancel to its onClick. unbind later clears the fields and listeners, and it
 * may run only once. Like CaptchaFragment_ViewBinding, it keeps each clickable view in its own
 * field so its listener can be detached.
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

public class ConfirmResultDialog_ViewBinding implements Unbinder {
  private ConfirmResultDialog target;
  /**
   * These three fields are kept only so unbind can detach the click listeners.
   */
  private View viewImgClose;
  private View viewBtnConfirm;
  private View viewBtnCancel;

  public ConfirmResultDialog_ViewBinding(final ConfirmResultDialog target, View source) {
    this.target = target;
    target.mDcrImgTitle =
        Utils.findRequiredViewAsType(source, LoginResources.Id.dcr_img_title, "field 'mDcrImgTitle'",
            ImageView.class);
    // An untyped lookup followed by a cast, because the raw view is also needed for the listener.
    // A missing id fails with a message naming the field and the method.
    View view = Utils.findRequiredView(source, LoginResources.Id.dcr_img_close,
        "field 'mDcrImgClose' and method 'onClick'");
    target.mDcrImgClose =
        Utils.castView(view, LoginResources.Id.dcr_img_close, "field 'mDcrImgClose'", ImageView.class);
    viewImgClose = view;
    // Debounced, so repeated taps do not report twice before the dialog closes.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick (View v){
        target.onClick(v);
      }
    });
    target.mDcrTextTitle =
        Utils.findRequiredViewAsType(source, LoginResources.Id.dcr_text_title, "field 'mDcrTextTitle'",
            TextView.class);
    target.mDcrTextDesc =
        Utils.findRequiredViewAsType(source, LoginResources.Id.dcr_text_desc, "field 'mDcrTextDesc'",
            TextView.class);
    View view1 = Utils.findRequiredView(source, LoginResources.Id.du_btn_confirm,
        "field 'mDuBtnConfirm' and method 'onClick'");
    target.mDuBtnConfirm =
        Utils.castView(view1, LoginResources.Id.du_btn_confirm, "field 'mDuBtnConfirm'", Button.class);
    viewBtnConfirm = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick (View v){
        target.onClick(v);
      }
    });
    View view2 = Utils.findRequiredView(source, LoginResources.Id.du_btn_cancel,
        "field 'mDuBtnCancel' and method 'onClick'");
    target.mDuBtnCancel =
        Utils.castView(view2, LoginResources.Id.du_btn_cancel, "field 'mDuBtnCancel'", Button.class);
    viewBtnCancel = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick (View v){
        target.onClick(v);
      }
    });
    // The two dividers are plain View fields, so no cast is needed.
    target.mDuViewBtnDiving =
        Utils.findRequiredView(source, LoginResources.Id.du_view_btn_diving, "field 'mDuViewBtnDiving'");
    target.mDuViewBtnTopDiving =
        Utils.findRequiredView(source, LoginResources.Id.dcr_view_btn_top_diving,
            "field 'mDuViewBtnTopDiving'");
  }

  @Override
  public void unbind() {
    ConfirmResultDialog target = this.target;
    if (target == null) {
      // A second unbind throws here instead of failing on the listener fields, which are already
      // null.
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling target first makes the guard above catch any repeat call.
    this.target = null;
    target.mDcrImgTitle = null;
    target.mDcrImgClose = null;
    target.mDcrTextTitle = null;
    target.mDcrTextDesc = null;
    target.mDuBtnConfirm = null;
    target.mDuBtnCancel = null;
    target.mDuViewBtnDiving = null;
    target.mDuViewBtnTopDiving = null;
    // Removing the listeners keeps the views from calling onClick on the dialog after unbind.
    viewImgClose.setOnClickListener(null);
    viewImgClose = null;
    viewBtnConfirm.setOnClickListener(null);
    viewBtnConfirm = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
  }
}
