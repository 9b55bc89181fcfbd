/*
 * Dialog prompting the user to bind a phone number. Clicking the known or bind button informs the
 * optional BindCallback and then dismisses the dialog, while the exit image only dismisses it. It
 * takes part in its base class's popup scheduling with a fixed priority, is always allowed to
 * show, and builds no popup task.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.open.biz.login.ui.LoginResources;
import com.norvarel.open.biz.login.ui.base.FixedPriorityDialog;
import com.norvarel.open.biz.login.ui.widget.round.RoundRelativeLayout;
import com.norvarel.open.biz.login.ui.widget.round.RoundTextView;
import com.norvarel.qukan.d.PopupScopes;
import com.norvarel.qukan.d.PopupTask;

public class BindTelephoneDialog extends FixedPriorityDialog {
    @BindView(LoginResources.Id.img_top)
    ImageView imgTop;
    @BindView(LoginResources.Id.tv_tips)
    TextView tvTips;
    @BindView(LoginResources.Id.btn_known)
    RoundTextView btnKnown;
    @BindView(LoginResources.Id.btn_bind_telephone)
    RoundTextView btnBindTelephone;
    @BindView(LoginResources.Id.ll_bind)
    LinearLayout llBind;
    @BindView(LoginResources.Id.rl_content)
    RoundRelativeLayout rlContent;

    private final BindCallback callback;

    /**
     * setContentView has to run before ButterKnife.bind, which looks the annotated views up in the
     * inflated layout through the generated BindTelephoneDialog_ViewBinding.
     */
    public BindTelephoneDialog(Context context, BindCallback callback) {
        super(context, LoginResources.Style.AlphaDialog);
        this.callback = callback;
        setContentView(LoginResources.Layout.account_dialog_bind_telephone);
        ButterKnife.bind(this);
    }

    public interface BindCallback {
        void onKnown();

        void onBindTelephone();
    }

    /**
     * Views are matched by LoginResources ids; img_exit has no field, only this click handler, and
     * the callback is null-checked since the constructor does not require one.
     */
    @OnClick({2131558586, 2131558587, 2131558588})
    public void onViewClicked(View view) {
        if (view.getId() == LoginResources.Id.btn_known) {
            if (callback != null) {
                callback.onKnown();
            }
            dismiss();
        } else if (view.getId() == LoginResources.Id.btn_bind_telephone) {
            if (callback != null) {
                callback.onBindTelephone();
            }
            dismiss();
        } else if (view.getId() == LoginResources.Id.img_exit) {
            dismiss();
        }
    }

    @Override
    public PopupTask buildReal(Context context) {
        return null;
    }

    /**
     * Always true, so the scope never blocks this dialog.
     */
    @Override
    public boolean checkCanShow(PopupScopes.PopupScope scope) {
        return true;
    }

    @Override
    public int getPriority() {
        return 1048577;
    }
}
