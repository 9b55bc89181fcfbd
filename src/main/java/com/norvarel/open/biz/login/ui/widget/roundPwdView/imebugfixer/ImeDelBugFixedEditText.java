/*
 * Wraps the soft keyboard's input connection so that a one-character backspace reaches a
 * registered listener. deleteSurroundingText(1, 0) is turned into a DEL key-down and key-up pair.
 * sendKeyEvent hands each DEL key-down to the listener when one is set and consumes it. Every
 * other event, and every DEL when no listener is set, goes on to the normal editor.
 */
package com.norvarel.open.biz.login.ui.widget.roundPwdView.imebugfixer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/**
 * 修复部分设备无法监听到点击软键盘删除按钮的bug
 */

public class ImeDelBugFixedEditText extends EditText {
    private OnDelKeyListener delKeyListener;

    public ImeDelBugFixedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ImeDelBugFixedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImeDelBugFixedEditText(Context context) {
        super(context);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // Passing true for mutable lets the wrapped target be replaced later through setTarget.
        return new DelKeyInputConnection(connection,true);
    }

    private class DelKeyInputConnection extends InputConnectionWrapper{
        public DelKeyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // Only a single character before the cursor is redirected, so longer or forward
            // deletes keep the default behaviour. Because of the &&, the key-up is sent only if
            // the key-down returned true.
            if (beforeLength == 1 && afterLength == 0) {
                return this.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && this.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }

           return super.deleteSurroundingText(beforeLength, afterLength);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            if(event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                // With a listener set, the listener alone handles the press and the editor does
                // not delete anything. The matching key-up still passes to super.
                if (delKeyListener != null) {
                    delKeyListener.onDelKeyPressed();
                    return true;
                }
            }

            return super.sendKeyEvent(event);
        }
    }

    public void setDelKeyEventListener(OnDelKeyListener listener) {
        delKeyListener = listener;
    }

    public interface OnDelKeyListener {
        void onDelKeyPressed();
    }
}
