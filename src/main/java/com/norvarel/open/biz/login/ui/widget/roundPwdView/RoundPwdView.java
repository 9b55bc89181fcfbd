/*
 * Builds a row of cell TextViews with an invisible edit field stretched over it. Every text change
 * redraws the cells from the field's text and then notifies the PasswordChangedListener, and the
 * field's delete callback trims one character.
 */
package com.norvarel.open.biz.login.ui.widget.roundPwdView;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.open.biz.login.ui.LoginResources;
import com.norvarel.open.biz.login.ui.widget.roundPwdView.imebugfixer.ImeDelBugFixedEditText;

/**
 * A row of LENGTH boxes for a short code. The typing goes to one transparent input over the row
 * (an ImeDelBugFixedEditText, so a keyboard's delete always removes the last character); the
 * boxes show its characters, or dots while the code is hidden.
 */
public class RoundPwdView extends FrameLayout {

    /**
     * onPasswordChanged comes first on each change; onInputFinished follows with the same text
     * whenever the text reaches LENGTH characters.
     */
    public interface PasswordChangedListener {
        void onPasswordChanged(String password);

        void onInputFinished(String password);
    }

    private static final int LENGTH = 4;
    private static final String DOT = "\u25CF";

    private final TextView[] cells = new TextView[LENGTH];
    private final ImeDelBugFixedEditText input;
    private boolean passwordVisible;
    private PasswordChangedListener passwordListener;
    private OnClickListener outerClickListener;

    public RoundPwdView(Context context) {
        this(context, null);
    }

    public RoundPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The frame takes focus only when no descendant wants it, which lets the inner field get
        // focus and the keyboard.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        LinearLayout row = new LinearLayout(context);
        // 8 dp in pixels, e.g. 16 px at density 2.
        int gap = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < LENGTH; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(20);
            cell.setTextColor(getResources().getColor(LoginResources.ColorRes.login_text_color));
            cell.setBackgroundResource(LoginResources.DrawableRes.login_pwd_cell_bg);
            // Width 0 with weight 1 splits the row equally among the cells. Only cells after the
            // first get a left margin, so 4 cells have 3 gaps.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = i == 0 ? 0 : gap;
            row.addView(cell, params);
            cells[i] = cell;
        }
        addView(row, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        input = new ImeDelBugFixedEditText(context);
        input.setBackground(null);
        // Transparent text and no cursor hide the real field; the cells show its content instead.
        input.setTextColor(Color.TRANSPARENT);
        input.setCursorVisible(false);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        // Caps the text at LENGTH characters, so the index in showCode never passes the end of the
        // cells array.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        input.setDelKeyEventListener(() -> {
            Editable text = input.getText();
            if (text.length() > 0) {
                text.delete(text.length() - 1, text.length());
            }
        });
        // The listener receives this RoundPwdView as the clicked view, not the inner field.
        input.setOnClickListener(v -> {
            if (outerClickListener != null) {
                outerClickListener.onClick(this);
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cells are redrawn before the listener runs, so they already match the text it
                // receives.
                showCode();
                String password = s.toString();
                if (passwordListener != null) {
                    passwordListener.onPasswordChanged(password);
                    // Fires again each time the text comes back to full length, e.g. after a
                    // delete and a retype.
                    if (password.length() == LENGTH) {
                        passwordListener.onInputFinished(password);
                    }
                }
            }
        });
        addView(input, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void showCode() {
        Editable text = input.getText();
        for (int i = 0; i < LENGTH; i++) {
            // E.g. text "12" while hidden gives ●, ●, empty, empty; while visible it gives 1, 2,
            // empty, empty.
            cells[i].setText(i >= text.length() ? "" : passwordVisible ? String.valueOf(text.charAt(i)) : DOT);
        }
    }

    public void setPasswordVisibility(boolean visible) {
        passwordVisible = visible;
        showCode();
    }

    public void setOuterClickListener(OnClickListener outerClickListener) {
        this.outerClickListener = outerClickListener;
    }

    public void setOnPasswordChangedListener(PasswordChangedListener passwordListener) {
        this.passwordListener = passwordListener;
    }

    public void clearPassword() {
        // Goes through the text watcher, so the cells clear and the listener gets
        // onPasswordChanged with an empty string.
        input.setText("");
    }
}
