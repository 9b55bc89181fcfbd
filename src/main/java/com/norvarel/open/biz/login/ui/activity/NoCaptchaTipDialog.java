/*
 * Shows a tip for users who get no verification code, with one button that closes the dialog. The
 * button background and tip text come from the config service and replace the layout defaults only
 * when they are set.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvarel.open.biz.login.ui.LoginResources;
import com.norvarel.open.biz.login.ui.base.FixedPriorityDialog;
import com.norvarel.open.biz.login.ui.util.LoginHelper;

public class NoCaptchaTipDialog extends FixedPriorityDialog {

    TextView tipView;
    Button confirmButton;

    public NoCaptchaTipDialog(final Context context) {
        this(context, LoginResources.Style.AlphaDialog);
    }

    public NoCaptchaTipDialog(final Context context, final int themeResId) {
        super(context, themeResId);
        // An empty ColorDrawable replaces the window background, so only the layout's own
        // background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable());
        setContentView(LoginResources.Layout.dialog_not_get_captcha);

        this.tipView = findViewById(LoginResources.Id.tv_tips);
        this.confirmButton = findViewById(LoginResources.Id.btn_confirm);

        final int bkgResource = LoginHelper.getConfigService().getLoginButtonBackground();
        // A background id of 0 means none is configured, and the layout's own background stays.
        if (bkgResource != 0) {
            this.confirmButton.setBackgroundResource(bkgResource);
        }
        final String tip = LoginHelper.getConfigService().getNoCaptchaTip();
        // A null or empty tip keeps the text from the layout.
        if (!(tip == null || tip.equals(""))) {
            this.tipView.setText(tip);
        }
        this.confirmButton.setOnClickListener(this::onConfirmClick);
    }

    /**
     * Target of the confirm button's click listener; any click just dismisses the dialog.
     */
    final void onConfirmClick(final View confirmButton) {
        dismiss();
    }
}
