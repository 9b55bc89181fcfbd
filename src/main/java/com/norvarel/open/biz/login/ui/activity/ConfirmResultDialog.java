/*
 * A modal result dialog with an image, a title, a description and up to two buttons. Its setters
 * return the dialog so calls can be chained. The constructor inflates and binds the layout before
 * anything else, because every setter touches a bound view. A tap on confirm, cancel or the close
 * icon reports a flag to an optional listener and then closes the dialog. The back key does not
 * close it, and show centers the window and moves it up a little.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.heitu.na.zq2048.R;
import com.norvarel.open.biz.login.ui.LoginResources;
import com.norvarel.open.biz.login.ui.base.FixedPriorityDialog;

public class ConfirmResultDialog extends FixedPriorityDialog {

    /**
     * Optional; while it is null, a button tap only closes the dialog.
     */
    private ResultListener resultListener;

    @BindView(R.id.dcr_img_title)
    protected ImageView mDcrImgTitle;

    @BindView(R.id.dcr_img_close)
    protected ImageView mDcrImgClose;

    @BindView(R.id.dcr_text_title)
    TextView mDcrTextTitle;

    @BindView(R.id.dcr_text_desc)
    protected TextView mDcrTextDesc;

    @BindView(R.id.du_btn_confirm)
    Button mDuBtnConfirm;

    @BindView(R.id.du_btn_cancel)
    Button mDuBtnCancel;

    @BindView(R.id.du_view_btn_diving)
    View mDuViewBtnDiving;

    @BindView(R.id.dcr_view_btn_top_diving)
    protected View mDuViewBtnTopDiving;

    public ConfirmResultDialog(Context context) {
        this(context, LoginResources.Style.AlphaDialog);
    }

    public ConfirmResultDialog(Context context, int theme) {
        super(context, theme);
        // Must come first: the bound fields are null until initView runs, so a setter called
        // earlier would fail.
        initView();
        // Not cancelable, so the dialog closes only through the buttons and the close icon.
        setCancelable(false);
    }

    public ConfirmResultDialog setTitleImage(int img){
        mDcrImgTitle.setImageResource(img);
        return this;
    }
    @Deprecated
    public ConfirmResultDialog setConfirmText(String text) {
        // Null or empty text hides the confirm button and its divider, and gives cancel the
        // lone-button background. A later non-empty text does not bring them back.
        if (TextUtils.isEmpty(text)) {
            mDuBtnConfirm.setVisibility(View.GONE);
            mDuViewBtnDiving.setVisibility(View.GONE);
            mDuBtnCancel.setBackgroundResource(LoginResources.DrawableRes.account_selector_confirm_result);
        }
        mDuBtnConfirm.setText(text);
        return this;
    }

    @Deprecated
    public ConfirmResultDialog setCancelText(String text) {
        // The mirror of setConfirmText: empty text leaves confirm as the only button.
        if (TextUtils.isEmpty(text)) {
            mDuBtnCancel.setVisibility(View.GONE);
            mDuViewBtnDiving.setVisibility(View.GONE);
            mDuBtnConfirm.setBackgroundResource(LoginResources.DrawableRes.account_selector_confirm_result);
        }
        mDuBtnCancel.setText(text);
        return this;
    }

    public ConfirmResultDialog setDesc(String desc) {
        // Null or empty hides the description row entirely instead of showing a blank line;
        // setTitle below follows the same rule.
        if (!TextUtils.isEmpty(desc)) {
            mDcrTextDesc.setVisibility(View.VISIBLE);
        } else {
            mDcrTextDesc.setVisibility(View.GONE);
        }
        mDcrTextDesc.setText(desc);
        return this;
    }

    public ConfirmResultDialog setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            mDcrTextTitle.setVisibility(View.VISIBLE);
        } else {
            mDcrTextTitle.setVisibility(View.GONE);
        }
        mDcrTextTitle.setText(title);
        return this;
    }


    /**
     * The flag is 0 for confirm and 1 for cancel, close or any other source.
     */
    public interface ResultListener {
        void onResult(int flag);
    }

    void initView() {
        setContentView(LoginResources.Layout.account_dialog_confirm_result);
        // Binding needs setContentView first, because the views are found in the dialog's window.
        ButterKnife.bind(this);
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @OnClick({R.id.du_btn_confirm, R.id.du_btn_cancel, R.id.dcr_img_close})
    public void onClick(View view) {
        // 0 for confirm; close, cancel and anything else report 1
        int which = 1;
        int id = view.getId();
        if (id == LoginResources.Id.du_btn_confirm) {
            which = 0;
        }
        if (resultListener != null) {
            resultListener.onResult(which);
        }
        // The dialog is cancelled after the listener runs, so the listener still sees it open.
        cancel();
    }

    @Override
    public void cancel() {
        super.cancel();
    }
    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        // getWindow may return null, so the layout change is skipped in that case; it is applied
        // after super.show.
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            // verticalMargin is a fraction of the screen height. With center gravity, -0.05 on a
            // 2000 px tall screen lifts the dialog by about 100 px.
            layoutParams.verticalMargin = -0.05f;
            window.setAttributes(layoutParams);
        }
    }
}
