/*
 * Fills the activity's view fields from a root view and connects four click handlers, then undoes
 * all of it in unbind. Each clickable view is looked up, cast to its field type and given a
 * DebouncingOnClickListener that calls the matching activity method. That view is kept in a field
 * so unbind can detach its listener. The other views use findOptionalViewAsType, so a missing view
 * just leaves its field null. unbind may run only once after the constructor.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.widget.ClearEditText;

public class JFChangeBindPhonenumActivity_ViewBinding implements Unbinder {
    private JFChangeBindPhonenumActivity target;

    /**
     * Kept only so unbind can remove their listeners; each stays null when the layout lacks that
     * view.
     */
    private View backChangeView;
    private View contactKefuView;
    private View getCaptchaView;
    private View confirmChangeView;

    public JFChangeBindPhonenumActivity_ViewBinding(final JFChangeBindPhonenumActivity target, View source) {
        this.target = target;

        View view;
        // A missing view is allowed: castView then returns null, and the null check below skips
        // the listener.
        view = source.findViewById(R.id.back_change);
        target.backChange = Utils.castView(view, R.id.back_change, "field 'backChange'", ImageView.class);
        if (view != null) {
            backChangeView = view;
            // The debouncing listener ignores extra clicks that come while an earlier one is being
            // handled, so back() is not called twice for one double tap.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.back();
                }
            });
        }
        view = source.findViewById(R.id.contact_kefu_change);
        target.contactKefuChange = Utils.castView(view, R.id.contact_kefu_change, "field 'contactKefuChange'", TextView.class);
        if (view != null) {
            contactKefuView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.contactKefu();
                }
            });
        }
        // The optional lookups bind views that have no click handler, so there is nothing to store
        // or clear later.
        target.edtLoginTelChange = Utils.findOptionalViewAsType(source, R.id.edt_login_tel_change, "field 'edtLoginTelChange'", ClearEditText.class);
        view = source.findViewById(R.id.tv_get_captcha_change);
        target.tvGetCaptchaChange = Utils.castView(view, R.id.tv_get_captcha_change, "field 'tvGetCaptchaChange'", TextView.class);
        if (view != null) {
            getCaptchaView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.getCaptchaCode();
                }
            });
        }
        target.llLoginPwdChange = Utils.findOptionalViewAsType(source, R.id.ll_login_pwd_change, "field 'llLoginPwdChange'", LinearLayout.class);
        target.llInoutCaptchaChange = Utils.findOptionalViewAsType(source, R.id.ll_inout_captcha_change, "field 'llInoutCaptchaChange'", ClearEditText.class);
        view = source.findViewById(R.id.btn_confirm_change);
        target.btnConfirmChange = Utils.castView(view, R.id.btn_confirm_change, "field 'btnConfirmChange'", Button.class);
        if (view != null) {
            confirmChangeView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.changePhonenum();
                }
            });
        }
        target.rlRealContainer = Utils.findOptionalViewAsType(source, R.id.rl_real_container, "field 'rlRealContainer'", LinearLayout.class);
        target.textViewChange = Utils.findOptionalViewAsType(source, R.id.tx_change, "field 'textViewChange'", TextView.class);
    }

    @Override
    public void unbind() {
        JFChangeBindPhonenumActivity target = this.target;
        // target is set to null on the first call, so a second unbind throws instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to the views.
        target.backChange = null;
        target.contactKefuChange = null;
        target.edtLoginTelChange = null;
        target.tvGetCaptchaChange = null;
        target.llLoginPwdChange = null;
        target.llInoutCaptchaChange = null;
        target.btnConfirmChange = null;
        target.rlRealContainer = null;
        target.textViewChange = null;

        // Listeners are removed before the stored views are dropped, so the views no longer call
        // into the activity.
        if (backChangeView != null) {
            backChangeView.setOnClickListener(null);
            backChangeView = null;
        }

        if (contactKefuView != null) {
            contactKefuView.setOnClickListener(null);
            contactKefuView = null;
        }

        if (getCaptchaView != null) {
            getCaptchaView.setOnClickListener(null);
            getCaptchaView = null;
        }

        if (confirmChangeView != null) {
            confirmChangeView.setOnClickListener(null);
            confirmChangeView = null;
        }

    }
}
