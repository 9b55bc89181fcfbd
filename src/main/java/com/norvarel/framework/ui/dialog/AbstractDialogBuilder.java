/*
 * Builds an AlertDialog whose content is a custom view supplied by a subclass, rather than the
 * stock builder layout. The constructor runs init, which picks an inflater and calls the
 * subclass's initViews to inflate contentView and bind the optional widget fields. It then hides
 * every bound widget and installs contentView with setView. The standard setTitle, setMessage,
 * setPositiveButton, setNegativeButton and setOnDismissListener calls are redirected to methods
 * that fill and reveal those widgets, so only the parts a caller sets become visible. create
 * stores the built dialog in the shared dialog field, which the button click handlers pass to
 * listeners and use to dismiss.
 */
package com.norvarel.framework.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.framework.ui.view.CircleImageView;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;

public abstract class AbstractDialogBuilder extends AlertDialog.Builder {

    /**
     * 弹窗的控制模式
     */

    public enum OrientationMode{
        HORIZONTAL,//水平
        VERTICAL//垂直
    }

    public enum CloseLayoutMode{
        TOP,
        BOTTOM
    }

    /**
     * Set only by create; until then the click handlers pass null to listeners and dismissDialog
     * does nothing.
     */
    protected AlertDialog dialog;
    /**
     * Whatever initViews leaves here, including null, is what init passes to setView.
     */
    protected View contentView;

    //完全可自定义的对话框，需要什么就设置什么
    protected CircleImageView circleImageView;
    protected NetworkImageView networkImageView;
    protected TextView titleView;
    protected TextView messageView;
    //按键
    protected TextView positiveButton;
    protected TextView buttonDivider;
    protected TextView negativeButton;
    protected LinearLayout buttonLayout;

    protected ImageView topImageView;
    protected ImageView bottomImageView;

    /**
     * Assigned in init before initViews runs, and themed when a non-zero theme is given.
     */
    protected LayoutInflater inflater;

    //默认是使用水平排序
    protected final OrientationMode orientation = OrientationMode.HORIZONTAL;
    private int theme;

    protected Context context;

    /**
     * Wraps the context so that inflated views and the parent builder resolve attributes from the
     * given theme.
     */
    private static Context wrapContext(Context context, int theme) {

        return new ContextThemeWrapper(context, theme);
    }

    public AbstractDialogBuilder(Context context, int themeResId) {
        // The parent builder gets the themed wrapper, while the raw context is kept in the context
        // field.
        super(wrapContext(context, themeResId), themeResId);
        this.context = context;
        this.theme = themeResId;
        init();
    }

    private void init() {
        // A theme of 0 skips wrapping for the inflater only; the super call in the constructor
        // wraps regardless.
        if (theme == 0) {
            inflater = LayoutInflater.from(context);
        } else {
            inflater = LayoutInflater.from(wrapContext(context, theme));
        }

        // Order matters: initViews needs the inflater, hideAllViews needs the fields initViews
        // binds, and setView needs contentView. Because this runs from the constructor, a
        // subclass's own field initializers have not yet run when initViews executes.
        initViews();
        hideAllViews();
        setView(contentView);//注入自定义视图
    }

    /**
     * 默认是隐藏所有的自定义界面，需要什么再添加什么就可以了
     */
    private void hideAllViews() {
        // Each field is null-checked because a subclass layout may leave any of these widgets
        // unbound.
        if (circleImageView != null) {
            circleImageView.setVisibility(View.GONE);
        }

        if (networkImageView != null) {
            networkImageView.setVisibility(View.GONE);
        }

        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }

        if (messageView != null) {
            messageView.setVisibility(View.GONE);
        }

        if (positiveButton != null) {
            positiveButton.setVisibility(View.GONE);
        }

        if (buttonDivider != null) {
            buttonDivider.setVisibility(View.GONE);
        }

        if (negativeButton != null) {
            negativeButton.setVisibility(View.GONE);
        }

        if (topImageView != null) {
            topImageView.setVisibility(View.GONE);
        }

        if (bottomImageView != null) {
            bottomImageView.setVisibility(View.GONE);
        }

        if(buttonLayout != null){
            buttonLayout.setVisibility(View.GONE);
        }
    }

    protected abstract void initViews();

    /**
     * Does nothing when no positive button is bound, and returns this for chaining either way.
     */
    public AbstractDialogBuilder setPositiveButtonBackground(int resid) {
        if (positiveButton != null) {
            positiveButton.setBackgroundResource(resid);
        }

        return this;
    }

    public AbstractDialogBuilder setDismissCallback(DialogInterface.OnDismissListener onDismissListener) {

        super.setOnDismissListener(onDismissListener);
        return this;
    }

    /**
     * 设置标题
     *
     * @param title 标题
     * @return 链式调用
     */
    public AbstractDialogBuilder setTitleText(CharSequence title) {
        if (titleView != null) {
            // Null or empty text hides the title instead of showing a blank line; otherwise the
            // text is set and shown.
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            }
        }

        return this;
    }


    public AbstractDialogBuilder setPositiveAction(CharSequence label, final DialogInterface.OnClickListener onClickListener) {
        if (positiveButton != null) {
            // An empty or null label hides the button, but the text and click handler below are
            // still applied.
            if (TextUtils.isEmpty(label)) {
                positiveButton.setVisibility(View.GONE);
            } else {
                positiveButton.setVisibility(View.VISIBLE);
            }

            if (buttonDivider != null) {
                // The divider follows the negative button's visibility at this moment, so the
                // order of calls matters: setNegativeAction("No") then setPositiveAction("Yes")
                // leaves it visible, while calling only this method leaves it hidden.
                if (negativeButton != null && negativeButton.getVisibility() == View.VISIBLE) {
                    buttonDivider.setVisibility(View.VISIBLE);
                } else {
                    buttonDivider.setVisibility(View.GONE);
                }
            }

            positiveButton.setText(label);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener receives the dialog field, which is null if create has not run,
                    // along with BUTTON_POSITIVE; the dialog is then dismissed whether or not a
                    // listener was given.
                    if (onClickListener != null) {
                        onClickListener.onClick(dialog, AlertDialog.BUTTON_POSITIVE);
                    }
                    dismissDialog();
                }
            });
        }

        return this;
    }

    /**
     * 默认的消息格式
     *
     * @param message 消息文本
     * @return 链式调用
     */
    public AbstractDialogBuilder setMessageText(CharSequence message) {
        if (messageView != null) {
            if (TextUtils.isEmpty(message)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setText(message);
                messageView.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }


    public AbstractDialogBuilder setNegativeAction(CharSequence label, final DialogInterface.OnClickListener onClickListener) {
        if (negativeButton != null) {
            if (TextUtils.isEmpty(label)) {
                negativeButton.setVisibility(View.GONE);
            } else {
                negativeButton.setVisibility(View.VISIBLE);
            }

            if (buttonDivider != null) {
                // This mirrors the positive case: the divider shows only if the positive button is
                // already visible at this point.
                if (positiveButton != null && positiveButton.getVisibility() == View.VISIBLE) {
                    buttonDivider.setVisibility(View.VISIBLE);
                } else {
                    buttonDivider.setVisibility(View.GONE);
                }
            }

            negativeButton.setText(label);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.onClick(dialog, AlertDialog.BUTTON_NEGATIVE);
                    }
                    dismissDialog();
                }
            });

        }
        return this;
    }


    public void dismissDialog() {
        // Guarded so that a call before create, or after the dialog has closed, does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    @Override
    public AlertDialog create() {
        // Keeping the built dialog here is what lets the button handlers and dismissDialog reach
        // it.
        dialog = super.create();
        if (dialog.getWindow() != null) {
            // Makes the dialog itself the window's callback for key, touch and other window
            // events.
            dialog.getWindow().setCallback(dialog);
        }
        return dialog;
    }


    @Override
    public AlertDialog.Builder setMessage(CharSequence message) {
        // Routed to the custom message view, so the stock AlertDialog message area is never
        // filled.
        return setMessageText(message);
    }
    
    /**
     * 负按键监听
     *
     * @param text 按键文字
     * @param listener 监听器
     * @return 链式调用
     */
    @Override
    public AlertDialog.Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return setNegativeAction(text, listener);
    }

    @Override
    public AlertDialog.Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        return setDismissCallback(onDismissListener);
    }

    /**
     * 正按键监听
     *
     * @param text 按键文字
     * @param listener 监听器
     * @return 链式调用
     */
    @Override
    public AlertDialog.Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return setPositiveAction(text, listener);
    }

    /**
     * 设置标题
     *
     * @param title 标题
     * @return 链式调用
     */
    @Override
    public AlertDialog.Builder setTitle(CharSequence title) {
        return setTitleText(title);
    }

    @Override
    public AlertDialog show() {
        try {
            // If showing throws, the trace is printed and a fresh dialog from the parent create is
            // returned without being shown. That call bypasses the create override here, so the
            // dialog field is not updated from it.
            return super.show();
        } catch (Exception e) {
            e.printStackTrace();
            return super.create();
        }

    }
}
