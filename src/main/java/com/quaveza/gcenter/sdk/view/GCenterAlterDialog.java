/*
 * Shows a common prompt dialog with a title, a message, bottom buttons, an optional close icon and
 * an optional banner ad slot, all configured from an Options object. The constructor applies the
 * cancel rules and a transparent fullscreen sub-window. initView then chooses which buttons show,
 * wires the clicks and loads the ad. applyOptions sets the background, texts and colors. Clicks go
 * to the Options listeners together with the dialog itself. Only the close icon cancels the dialog
 * on its own, so the confirm and cancel listeners must dismiss it if that is wanted.
 */
package com.quaveza.gcenter.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.qukan.dialog.BaseDialog;
import com.quaveza.gcenter.sdk.R;
import com.quaveza.gcenter.sdk.ads.CpcAdManager;
import com.quaveza.gcenter.sdk.utils.GCViewTools;

public class GCenterAlterDialog extends BaseDialog {

    private TextView tvTitle;
    private TextView tvDesc;
    private TextView tvOk;
    private TextView tvNo;
    private TextView tvConfirm;
    private ViewGroup bg;
    private ImageView ivClose;
    private ViewGroup ad_container;
    private Options options;
    private GCenterAlterDialog gCenterDialog;

    /**
     * options must not be null, since its cancel flags are read here before any null check.
     */
    public GCenterAlterDialog(Context context, Options options) {
        super(context, R.style.AlphaDialog);
        setCanceledOnTouchOutside(options.canceledOnTouchOutside);
        setCancelable(options.cancelable);
        setContentView(R.layout.gc_dlg_common);
        Window window = getWindow();
        if (window != null) {
            // Clearing the decor padding and background leaves only the layout's own background
            // visible.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            // Runs as a sub-window type and hides the status bar while shown.
            window.setType(WindowManager.LayoutParams.FIRST_SUB_WINDOW);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        gCenterDialog = this;
        this.options = options;
        // initView must run before applyOptions, which writes into the views that initView looks
        // up.
        initView();
        applyOptions();
    }

    private void initView() {
        bg = findViewById(R.id.gc_dlg_bg);
        tvTitle = findViewById(R.id.gc_dlg_tv_title);
        tvDesc = findViewById(R.id.gc_dlg_tv_desc);
        tvOk = findViewById(R.id.gc_dlg_bt_ok);
        tvNo = findViewById(R.id.gc_dlg_bt_no);
        tvConfirm = findViewById(R.id.gc_dlg_bt_confirm);
        ad_container = findViewById(R.id.ad_container);
        ivClose = findViewById(R.id.iv_close);
        findViewById(R.id.line_space);
        if (options != null) {
            // SINGLE_BOTTOM_MODEL shows only the confirm button, DOUBLE_BOTTOM_MODEL shows the ok
            // and cancel pair, and any other value, NONE_BOTTOM_MODEL included, hides all three.
            if (options.model == Options.SINGLE_BOTTOM_MODEL) {
                tvNo.setVisibility(View.GONE);
                tvOk.setVisibility(View.GONE);
                tvConfirm.setVisibility(View.VISIBLE);
            } else if (options.model == Options.DOUBLE_BOTTOM_MODEL) {
                tvNo.setVisibility(View.VISIBLE);
                tvOk.setVisibility(View.VISIBLE);
                tvConfirm.setVisibility(View.GONE);
            } else {
                tvNo.setVisibility(View.GONE);
                tvOk.setVisibility(View.GONE);
                tvConfirm.setVisibility(View.GONE);
            }
            ivClose.setVisibility(options.isCloseVisible ? View.VISIBLE : View.GONE);
        }
        // Both the pair's ok button and the single confirm button go to confirmClickListener, so
        // one listener serves either model.
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (options != null && options.confirmClickListener != null) {
                    options.confirmClickListener.onClick(gCenterDialog, v);
                }
            }
        });
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (options != null && options.cancelClickListener != null) {
                    options.cancelClickListener.onClick(gCenterDialog, v);
                }
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (options != null && options.confirmClickListener != null) {
                    options.confirmClickListener.onClick(gCenterDialog, v);
                }
            }
        });


        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels first and then calls closeClickListener, so the listener runs with the
                // dialog already cancelled.
                GCViewTools.cancelDialogSafe(gCenterDialog);
                if (options != null && options.closeClickListener != null) {
                    options.closeClickListener.onClick(gCenterDialog, v);
                }
            }
        });

        if (options != null && options.isShowBannerAd) {
            loadBannerAd();
        }
    }

    private void loadBannerAd() {
        // Fills ad_container through CpcAdManager with placement "exit" and no callback.
        CpcAdManager.getInstance().showDialogBannerAd(ad_container, "exit", null);
    }

    private void applyOptions() {
        if (options != null) {
            // Colors and images here are resource IDs. tvOk and tvConfirm both take confirmText
            // and confirmTvColor.
            bg.setBackgroundResource(options.bgSrcID);
            ivClose.setImageResource(options.closeSrcID);
            GCViewTools.setTextViewText(tvTitle, options.title);
            GCViewTools.setTextViewText(tvDesc, options.message);
            GCViewTools.setTextViewText(tvOk, options.confirmText);
            GCViewTools.setTextViewText(tvNo, options.cancelText);
            GCViewTools.setTextViewText(tvConfirm, options.confirmText);
            GCViewTools.setTextViewTextColor(tvTitle, options.titleColor);
            GCViewTools.setTextViewTextColor(tvDesc, options.descColor);
            GCViewTools.setTextViewTextColor(tvOk, options.confirmTvColor);
            GCViewTools.setTextViewTextColor(tvConfirm, options.confirmTvColor);
            GCViewTools.setTextViewTextColor(tvNo, options.cancelTvColor);
        }
    }

    /**
     * Click callback that receives the dialog as a BaseDialog together with the clicked view.
     */
    public interface OnClickListener {

        void onClick(BaseDialog dialog, View v);
    }

    /**
     * The defaults give a two-button dialog that the back key can cancel but an outside touch
     * cannot. The banner ad shows and the close icon stays hidden.
     */
    public static class Options {

        public static final int SINGLE_BOTTOM_MODEL = 1;
        public static final int DOUBLE_BOTTOM_MODEL = 2;
        public static final int NONE_BOTTOM_MODEL = 3;

        public String title;
        public String message;
        public String cancelText;
        public String confirmText;
        public boolean canceledOnTouchOutside = false;
        public boolean cancelable = true;
        public OnClickListener confirmClickListener = null;
        public OnClickListener cancelClickListener = null;
        public OnClickListener closeClickListener = null;
        public int model = DOUBLE_BOTTOM_MODEL;
        public boolean isShowBannerAd = true;
        public boolean isCloseVisible = false;
        public int titleColor = R.color.gc_dialog_title_color;
        public int descColor = R.color.gc_dialog_desc_color;
        public int confirmTvColor = R.color.white;
        public int cancelTvColor = R.color.gc_dialog_desc_color;
        public int closeSrcID = R.mipmap.close;
        public int bgSrcID = R.drawable.gc_bg_dialog_white;

        /**
         * Sets only the texts: a default title, cancel and confirm labels, and an empty message.
         */
        public Options() {
            title = "温馨提示";
            message = "";
            cancelText = "取消";
            confirmText = "确定";
        }
    }

    /**
     * Both flow hooks required by BaseDialog return null here.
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
