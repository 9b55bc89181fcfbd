/*
 * Youth protection notice with three touch targets; each logs a click under the youth protection
 * page and reports to the listener, which PrivacyManager forwards after dismissing the dialog.
 */
package com.norvarel.open.averse.dialog;

import android.content.Context;
import android.view.View;

import com.norvarel.open.averse.R;
import com.norvarel.open.averse.track.PrivacyTracker;
import com.norvarel.open.averse.track.TrackConstants;

public class TeenagerDialog extends BaseDialog implements View.OnClickListener{
    public TeenagerDialog(Context context) {
        // The one-argument base constructor applies the BaseDialog style and, unlike the privacy
        // dialogs, leaves back-key and outside-touch cancelling as the platform default.
        super(context);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.teenager_dialog);
        findViewById(R.id.btn_know).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.tv_to_teenager).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both the acknowledge and close targets end as onCancel; only the tv_to_teenager target
        // reports onClick(-1).
        if(v.getId() == R.id.btn_know){
            PrivacyTracker.trackClick(TrackConstants.PAGE_YOUTH_PROTECTION, TrackConstants.EVENT_YOUTH_KNOW);
            if(listener != null){
                listener.onCancel();
            }
        } else if(v.getId() == R.id.btn_close){
            PrivacyTracker.trackClick(TrackConstants.PAGE_YOUTH_PROTECTION, TrackConstants.EVENT_YOUTH_CLOSE);
            if(listener != null){
                listener.onCancel();
            }
        } else if(v.getId() == R.id.tv_to_teenager ){
            PrivacyTracker.trackClick(TrackConstants.PAGE_YOUTH_PROTECTION, TrackConstants.EVENT_YOUTH_INTO);
            if(listener != null){
                listener.onClick(-1);
            }
        }
    }
}
