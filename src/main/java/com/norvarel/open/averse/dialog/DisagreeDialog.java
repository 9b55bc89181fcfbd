/*
 * Second-chance prompt shown after the user refuses the privacy terms; each button logs a click
 * under the no-check page and maps to one listener result.
 */
package com.norvarel.open.averse.dialog;

import android.content.Context;
import android.view.View;

import com.norvarel.open.averse.R;
import com.norvarel.open.averse.track.PrivacyTracker;
import com.norvarel.open.averse.track.TrackConstants;

public class DisagreeDialog extends BaseDialog implements View.OnClickListener{
    public DisagreeDialog(Context context) {
        super(context, R.style.TranDialog);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.disagree_dialog);
        findViewById(R.id.btn_to_privacy).setOnClickListener(this);
        findViewById(R.id.btn_disagree).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Final refusal is reported as onCancel; the button back to the terms reports onClick with
        // the fixed value -1, which PrivacyManager uses to reopen the privacy dialog.
        if(v.getId() == R.id.btn_disagree){
            PrivacyTracker.trackClick(TrackConstants.PAGE_PRIVACY_NO_CHECK, TrackConstants.EVENT_PRIVACY_NO_CHECK_NO);
            if(listener != null){
                listener.onCancel();
            }
        } else if(v.getId() == R.id.btn_to_privacy){
            PrivacyTracker.trackClick(TrackConstants.PAGE_PRIVACY_NO_CHECK, TrackConstants.EVENT_PRIVACY_NO_CHECK_YES);
            if(listener != null){
                listener.onClick(-1);
            }
        }
    }
}
