/*
 * Reports each text-menu action to an optional TextListener and wraps it in onStart and onFinish
 * calls that get the current text; with no listener set, the menu works as usual.
 */
package com.norvarel.open.biz.login.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An input that reports its text-menu actions; a paste goes to the listener instead of the text.
 */
public class ListenEditText extends EditText {

    public interface TextListener {
        void onStart(Object text);

        void onFinish(Object text);

        void onPaste(Object text);
    }

    private TextListener listener;

    public ListenEditText(Context context) {
        super(context);
    }

    public ListenEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(TextListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (listener == null) {
            return super.onTextContextMenuItem(id);
        }
        listener.onStart(getText());
        boolean handled;
        // Both paste ids are caught and reported as handled without calling super, so nothing is
        // inserted and the listener decides what to do.
        if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
            listener.onPaste(getText());
            handled = true;
        } else {
            handled = super.onTextContextMenuItem(id);
        }
        listener.onFinish(getText());
        return handled;
    }
}
