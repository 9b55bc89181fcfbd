package com.norvarel.open.biz.login.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.heitu.na.zq2048.R;
import com.norvarel.open.biz.login.ui.LoginResources;
import com.norvarel.open.biz.login.ui.base.FixedPriorityDialog;
import com.norvarel.open.biz.login.ui.widget.round.RoundRelativeLayout;
import com.norvarel.open.biz.login.ui.widget.round.RoundTextView;
import com.norvarel.qukan.d.PopupScopes;
import com.norvarel.qukan.d.PopupTask;

/**
 * Dialog offering to bind a phone number. Known and bind report to callback (when set) and then
 * close, while the exit image only closes.
 */
public class BindTelephoneDialog extends FixedPriorityDialog {
    /**
     * The views are looked up in BindTelephoneDialog_ViewBinding with LoginResources.Id values,
     * not with the ids in these annotations.
     */
    @BindView(R.string.unbind_zfb_title)
    ImageView imgTop;
    @BindView(R.string.unbind)
    TextView tvTips;
    @BindView(R.string.unbind_wx_tips)
    RoundTextView btnKnown;
    @BindView(R.string.unbind_wx_title)
    RoundTextView btnBindTelephone;
    @BindView(R.string.unbind_wx_success)
    LinearLayout llBind;
    @BindView(R.string.to_teenager)
    RoundRelativeLayout rlContent;

    protected BindTelephoneDialog() {
        super(null, 0);
    }

    @OnClick({2131558586, 2131558587, 2131558588})
    public void onViewClicked(View view) {
        // Compares with LoginResources.Id, the same ids the binding class attaches listeners to.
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

    @Override
    public boolean checkCanShow(PopupScopes.PopupScope scope) {
        // Shows in every scope, with a fixed priority.
        return true;
    }

    @Override
    public int getPriority() {
        return 1048577;
    }
}
