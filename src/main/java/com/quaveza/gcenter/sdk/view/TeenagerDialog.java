/*
 * Shows a fixed notice dialog from the gc_dlg_teenager_protect layout that an outside touch cannot
 * dismiss; its btn_know button cancels it through GCViewTools.cancelDialogSafe.
 */
package com.quaveza.gcenter.sdk.view;

import android.content.Context;
import android.view.View;

import com.norvarel.qukan.dialog.BaseDialog;
import com.quaveza.gcenter.sdk.R;
import com.quaveza.gcenter.sdk.utils.GCViewTools;

public class TeenagerDialog extends BaseDialog {

    private TeenagerDialog teenagerDialog;

    public TeenagerDialog(Context context) {
        super(context, R.style.AlphaDialog);
        teenagerDialog = this;
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.gc_dlg_teenager_protect);
        initView();
    }


    private void initView() {
        findViewById(R.id.btn_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GCViewTools.cancelDialogSafe(teenagerDialog);
            }
        });
    }

    /**
     * Both BaseDialog flow hooks return null for this dialog.
     */
    @Override
    public String sensorsFlowName() {
        return null;
    }

    @Override
    public String sensorsFlowTargetUrl() {
        return null;
    }
}
