package com.norvarel.qukan.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qukan.res.AppResources;

/**
 * Binds ConfirmResultDialog's views and sends close, confirm and cancel clicks to its single
 * onClick, which gets the clicked view.
 */
public class ConfirmResultDialog_ViewBinding implements Unbinder {

    private ConfirmResultDialog target;

    private View closeView;
    private View confirmView;
    private View cancelView;

    /**
     * findRequiredView throws if an id is missing from source, and castView throws on a wrong view
     * type, so every listed view must exist in the layout.
     */
    public ConfirmResultDialog_ViewBinding(final ConfirmResultDialog target, View source) {
        this.target = target;

        target.mDcrImgTitle = Utils.findRequiredViewAsType(source, AppResources.Id.dcr_img_title, "field 'mDcrImgTitle'", ImageView.class);
        View view = Utils.findRequiredView(source, AppResources.Id.dcr_img_close, "field 'mDcrImgClose' and method 'onClick'");
        target.mDcrImgClose = Utils.castView(view, AppResources.Id.dcr_img_close, "field 'mDcrImgClose'", ImageView.class);
        // Kept so unbind can detach the listener.
        closeView = view;
        // Debouncing ignores a repeat click that arrives before the previous one is handled, so a
        // double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mDcrTextTitle = Utils.findRequiredViewAsType(source, AppResources.Id.dcr_text_title, "field 'mDcrTextTitle'", TextView.class);
        target.mDcrTextDesc = Utils.findRequiredViewAsType(source, AppResources.Id.dcr_text_desc, "field 'mDcrTextDesc'", TextView.class);
        view = Utils.findRequiredView(source, AppResources.Id.du_btn_confirm, "field 'mDuBtnConfirm' and method 'onClick'");
        target.mDuBtnConfirm = Utils.castView(view, AppResources.Id.du_btn_confirm, "field 'mDuBtnConfirm'", Button.class);
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, AppResources.Id.du_btn_cancel, "field 'mDuBtnCancel' and method 'onClick'");
        target.mDuBtnCancel = Utils.castView(view, AppResources.Id.du_btn_cancel, "field 'mDuBtnCancel'", Button.class);
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mDuViewBtnDiving = Utils.findRequiredView(source, AppResources.Id.du_view_btn_diving, "field 'mDuViewBtnDiving'");
        target.mDuViewBtnTopDiving = Utils.findRequiredView(source, AppResources.Id.dcr_view_btn_top_diving, "field 'mDuViewBtnTopDiving'");
    }

    @Override
    public void unbind() {
        ConfirmResultDialog target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDcrImgTitle = null;
        target.mDcrImgClose = null;
        target.mDcrTextTitle = null;
        target.mDcrTextDesc = null;
        target.mDuBtnConfirm = null;
        target.mDuBtnCancel = null;
        target.mDuViewBtnDiving = null;
        target.mDuViewBtnTopDiving = null;

        // Clearing listeners stops the views from keeping the dialog reachable after unbind.
        closeView.setOnClickListener(null);
        closeView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
