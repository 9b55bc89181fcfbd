/*
 * Detects the soft keyboard showing and hiding by comparing the window's visible frame height with
 * the display height on every global layout pass, and passes each change to the registered
 * listeners. keyboardVisible holds the last reported state, so listeners get one shown or hidden
 * event per change rather than one per layout.
 */
package com.norvarel.open.biz.login.ui.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.norvarel.framework.core.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class KeyboardStateListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private List<KeyboardListener> listeners;
    private View rootView;
    private int keyboardHeight;
    private boolean keyboardVisible;
    private int screenHeight;

    /**
     * screenHeight is the display height of rootView's screen; the caller registers this on a
     * view tree.
     */
    public KeyboardStateListener(View rootView) {
        this.rootView = rootView;
        this.listeners = new ArrayList<>();
        this.screenHeight = rootView.getResources().getDisplayMetrics().heightPixels;
    }

    private void notifyKeyboardHidden() {
        for (KeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }
    }

    private void notifyKeyboardShown(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
        for (KeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardShown(keyboardHeight);
            }
        }
    }

    /**
     * Duplicates and nulls are accepted; nulls are skipped when notifying, and removeListener
     * drops only the first matching entry.
     */
    public void addListener(KeyboardListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(KeyboardListener listener) {
        this.listeners.remove(listener);
    }

    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden();
    }

    @Override
    public void onGlobalLayout() {
        // 计算出可见屏幕的高度
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        int visibleHeight = rect.bottom - rect.top;
        int heightDiff = screenHeight - visibleHeight;
        Logger.debugTagged("SoftKeyboardStateHelper", "heightDiff:" + heightDiff);

        // The keyboard counts as shown when the difference rises above 300 pixels and as hidden
        // when it drops below 300; exactly 300 changes nothing. Example: a display of 2340 and a
        // visible height of 1400 give 940, which is reported as the keyboard height.
        if (!keyboardVisible && heightDiff > 300) {
            keyboardVisible = true;
            notifyKeyboardShown(heightDiff);
        } else if (keyboardVisible && heightDiff < 300) {
            keyboardVisible = false;
            notifyKeyboardHidden();
        }
    }
}
