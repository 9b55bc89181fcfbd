/*
 * Popup dialog showing a loading image and a text whose trailing dots animate while it is on
 * screen. show starts a repeating animator when state is 0, 2 or 3, and cancel, dismiss and window
 * detach each stop it. Against any other popup it passes result 2 to the other and returns 3, with
 * priority and level both 1.
 */
package com.norvarel.open.biz.login.ui.base;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.open.biz.login.ui.util.LoginHelper;
import com.norvarel.qukan.dialog.BaseDialog;
import com.norvarel.qukan.d.PopupTask;
import com.norvarel.qukan.d.PopupScopes.PopupScope;
import com.norvarel.qukan.res.AppResources;

public class NetNoticeDialog extends BaseDialog {

    /**
     * Selects the text set: 3 picks jumpTexts and any other value picks connectingTexts. show
     * animates only for 0, 2 and 3.
     */
    private int state = 0;

    private ValueAnimator animator;
    private String[] connectingTexts = new String[]{"连接中", "连接中.", "连接中..", "连接中..."};
    private String[] jumpTexts = new String[]{"跳转中", "跳转中.", "跳转中..", "跳转中..."};

    private TextView contentText;

    private void startAnimation() {
        // Cancelling first keeps two animators from writing into contentText at once.
        stopAnimation();
        // Values run from 0 to 4 over each second and repeat forever (-1 is
        // ValueAnimator.INFINITE). value % 4 folds 4 back to 0, so value 4 shows the word with no
        // dots and the index stays inside the four-entry arrays.
        animator = ValueAnimator.ofInt(0, 4);
        animator.setRepeatCount(-1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();

                if (state == 3) {
                    contentText.setText(jumpTexts[value % 4]);
                } else {
                    contentText.setText(connectingTexts[value % 4]);
                }
            }
        });
        animator.setDuration(1000);
        animator.start();
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void initView() {
        setContentView(AppResources.Layout.dialog_net_notice);
        contentText = (TextView) findViewById(AppResources.Id.dialognn_text_content);

        int loadingIcon = LoginHelper.getConfigService().getLoadingIcon();
        // 0 means no icon is configured, so the layout's own image stays.
        if (loadingIcon != 0) {
            ((ImageView) findViewById(AppResources.Id.dialognn_img_bg)).setImageResource(loadingIcon);
        }
    }

    public NetNoticeDialog(Context context) {
        this(context, AppResources.Style.TransDialog);
    }

    public NetNoticeDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void sensorsConfirmClick() {

    }

    @Override
    protected void sensorsCancelClick() {

    }

    @Override
    public void cancelReal() {
        cancel();
    }

    @Override
    public void onDetachedFromWindow() {
        // The animator repeats forever, so it is also stopped on a window detach that skips cancel
        // and dismiss.
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    public void cancel() {
        stopAnimation();
        super.cancel();
    }

    @Override
    public void dismiss() {
        stopAnimation();
        super.dismiss();
    }

    @Override
    public void show() {
        if (state == 0 || state == 2 || state == 3) {
            startAnimation();
        }
        super.show();
    }

    @Override
    public boolean checkCanShow(PopupScope scope) {
        return true;
    }

    @Override
    public int fightOther(PopupTask other) {
        other.fightResult(2);
        return 3;
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public int getPriorityLevel() {
        return 1;
    }

    @Override
    public PopupTask buildReal(Context context) {
        return null;
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        super.onPanelClosed(featureId, menu);
    }
}
