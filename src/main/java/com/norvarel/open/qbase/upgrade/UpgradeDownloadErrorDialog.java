/*
 * Shows a download-error prompt with a retry button and a cancel link. Retry only calls
 * RetryListener.onRetry and leaves the dialog open, while cancel closes it. setNonCancelable hides
 * the cancel link and blocks back. Because touching outside is already disabled, only the listener
 * can then close the dialog.
 */
package com.norvarel.open.qbase.upgrade;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norvarel.qu.open.lite.R;
import com.norvarel.qukan.dialog.BaseDialog;

/**
 * 下载错误提示
 */
public class UpgradeDownloadErrorDialog extends BaseDialog {

    /**
     * Called on every retry tap; the constructor does not check it for null.
     */
    private final RetryListener retryListener;
    private final Button retryButton;
    private final TextView cancelView;
    private boolean nonCancelable;

    public UpgradeDownloadErrorDialog(Context context, RetryListener retryListener) {
        super(context, R.style.UpgradeDialog);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_upgrade_download_err);
        this.setCanceledOnTouchOutside(false);
        this.retryListener = retryListener;
        retryButton = (Button) this.findViewById(R.id.btn_retry);
        cancelView = (TextView) this.findViewById(R.id.tv_download_cancel);

        bindClicks(retryButton, cancelView);
    }

    private void bindClicks(Button button, TextView textView) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryListener.onRetry();
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    /**
     * True hides the cancel link and makes onBackPressed ignore back; false shows the link again.
     */
    public void setNonCancelable(boolean nonCancelable) {
        this.nonCancelable = nonCancelable;
        cancelView.setVisibility(this.nonCancelable ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        if (!nonCancelable) {
            super.onBackPressed();
        }
    }

    /**
     * Package-private, so only classes in this package can supply the retry callback.
     */
    interface RetryListener {
        void onRetry();
    }
}
