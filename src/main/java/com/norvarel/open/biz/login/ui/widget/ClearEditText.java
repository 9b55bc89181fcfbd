/*
 * The clear icon lives in the right compound drawable slot. Every text change and every forwarded
 * focus change recompute it from the focused flag and the length. A touch released over that slot
 * empties the text and tells the OnClearListener what was removed. The focused flag is set only in
 * onFocusChange, so without those forwarded calls the icon never shows.
 */
package com.norvarel.open.biz.login.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.norvarel.open.biz.login.ui.LoginResources;

/**
 * An input with a clear icon at its end while it has focus and text; a tap on the icon empties
 * it. The screen that owns it passes its focus changes on to onFocusChange.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener {

    public interface OnClearListener {
        void onClear(String text);

        void onFocusChanged(boolean hasFocus);
    }

    private final Drawable clearIcon;
    private OnClearListener clearListener;
    private boolean focused;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearIcon = ContextCompat.getDrawable(context, LoginResources.DrawableRes.login_ic_clear);
        // Drawables passed to setCompoundDrawables need bounds, so the icon is given its own
        // intrinsic size once here.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
    }

    public void setOnClearListener(OnClearListener clearListener) {
        this.clearListener = clearListener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        focused = hasFocus;
        updateClearIcon();
        if (clearListener != null) {
            clearListener.onFocusChanged(hasFocus);
        }
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        // Left, top and bottom drawables are kept, and only the right slot changes. For example, a
        // focused input holding "ab" shows the icon, while the same input without focus, or with
        // no text, shows none.
        setCompoundDrawables(drawables[0], drawables[1], focused && length() > 0 ? clearIcon : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getTotalPaddingRight includes the right drawable's width, so the check covers the icon
        // and its padding; only the finger's release counts, and only while the icon is shown.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            String text = getText().toString();
            // Emptying the text runs the watcher above, which removes the icon; the old text was
            // read first so that the listener gets it.
            setText("");
            if (clearListener != null) {
                clearListener.onClear(text);
            }
            // Returning true without calling super keeps EditText from handling this release
            // itself.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
