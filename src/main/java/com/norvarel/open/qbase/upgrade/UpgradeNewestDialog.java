/*
 * Shows the dialog_upgrade_newest layout with one confirm button that cancels it. Touching outside
 * does nothing, but back still closes it, since onBackPressed is not overridden.
 */
package com.norvarel.open.qbase.upgrade;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.norvarel.qu.open.lite.R;
import com.norvarel.qukan.dialog.BaseDialog;

/**
 * 最新版本提示弹窗
 */
public class UpgradeNewestDialog extends BaseDialog implements View.OnClickListener {

    private final Button confirmButton;

    public UpgradeNewestDialog(Context context) {
        super(context, R.style.UpgradeDialog);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_upgrade_newest);
        this.setCanceledOnTouchOutside(false);
        confirmButton = (Button) this.findViewById(R.id.btn_confirm);

        bindClick(confirmButton);
    }

    private void bindClick(final Button button) {
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        cancel();
    }
}
