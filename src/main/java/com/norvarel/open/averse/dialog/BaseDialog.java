/*
 * Base for the consent dialogs: it stores the listener that subclasses report results to and, in
 * the themed constructor, blocks dismissal by back key or outside touch.
 */
package com.norvarel.open.averse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.norvarel.open.averse.R;
import com.norvarel.open.averse.listener.DialogListener;

public class BaseDialog extends Dialog {

    protected DialogListener listener;
    protected Context context;

    public BaseDialog(Context context) {
        super(context, R.style.BaseDialog);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;

        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Must run before any content is set, which holds because subclasses call setContentView
        // only after this constructor returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

}
