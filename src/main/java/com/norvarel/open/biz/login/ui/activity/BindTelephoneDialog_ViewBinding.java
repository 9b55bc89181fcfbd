/*
 * Wires BindTelephoneDialog's annotated fields and click handler to views found in a source view,
 * and undoes that wiring. The constructor sets each field and attaches a debouncing listener to
 * the known, bind and exit views, each forwarding to onViewClicked. Those three views are kept so
 * that unbind can detach their listeners and clear every field.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.LoginResources;
import com.norvarel.open.biz.login.ui.widget.round.RoundRelativeLayout;
import com.norvarel.open.biz.login.ui.widget.round.RoundTextView;

public class BindTelephoneDialog_ViewBinding implements Unbinder {
    private BindTelephoneDialog target;

    private View btnKnownView;
    private View btnBindTelephoneView;
    private View imgExitView;

    public BindTelephoneDialog_ViewBinding(final BindTelephoneDialog target, View source) {
        this.target = target;

        // findRequiredView and its typed variants throw if the id is missing from the layout,
        // naming the field or method from the quoted description in the message.
        target.tvTips = Utils.findRequiredViewAsType(source, LoginResources.Id.tv_tips, "field 'tvTips'", TextView.class);

        View view;
        view = Utils.findRequiredView(source, LoginResources.Id.btn_known, "field 'btnKnown' and method 'onViewClicked'");
        // The same view serves both a field and a click handler, so it is found once and then cast
        // to RoundTextView.
        target.btnKnown = Utils.castView(view, LoginResources.Id.btn_known, "field 'btnKnown'", RoundTextView.class);
        btnKnownView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, LoginResources.Id.btn_bind_telephone, "field 'btnBindTelephone' and method 'onViewClicked'");
        target.btnBindTelephone = Utils.castView(view, LoginResources.Id.btn_bind_telephone, "field 'btnBindTelephone'", RoundTextView.class);
        btnBindTelephoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        target.llBind = Utils.findRequiredViewAsType(source, LoginResources.Id.ll_bind, "field 'llBind'", LinearLayout.class);
        target.rlContent = Utils.findRequiredViewAsType(source, LoginResources.Id.rl_content, "field 'rlContent'", RoundRelativeLayout.class);
        target.imgTop = Utils.findRequiredViewAsType(source, LoginResources.Id.img_top, "field 'imgTop'", ImageView.class);

        // img_exit has no field, so its view is kept only for its listener.
        view = Utils.findRequiredView(source, LoginResources.Id.img_exit, "method 'onViewClicked'");
        imgExitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        BindTelephoneDialog target = this.target;
        // Calling unbind twice throws, because target is nulled on the first call before fields
        // and listeners are released.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvTips = null;
        target.btnKnown = null;
        target.btnBindTelephone = null;
        target.llBind = null;
        target.rlContent = null;
        target.imgTop = null;

        // Detaching the listeners stops clicks on the retained views from reaching the dialog
        // after unbinding.
        btnKnownView.setOnClickListener(null);
        btnKnownView = null;
        btnBindTelephoneView.setOnClickListener(null);
        btnBindTelephoneView = null;
        imgExitView.setOnClickListener(null);
        imgExitView = null;
    }
}
