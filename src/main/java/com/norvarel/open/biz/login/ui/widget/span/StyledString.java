/*
 * A SpannableString whose style setters return the same object for chaining. Each setter covers
 * the full current text through setSpans, which delegates to setSpan(0, length(), ...).
 */
package com.norvarel.open.biz.login.ui.widget.span;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 可链式设置样式的SpannableString
 */
public class StyledString extends SpannableString {
    public StyledString() {
        super("");
    }

    public StyledString(CharSequence source) {
        super(source);
    }

    public StyledString(CharSequence source, int textSize, int textColor) {
        super(source);
        setTextSize(textSize);
        setTextColor(textColor);
    }

    public StyledString setTextSize(int textSize) {
        // Passing true makes the size count in density-independent pixels rather than raw pixels.
        return setSpans(new AbsoluteSizeSpan(textSize, true));
    }

    public StyledString setSpan(int start, int end, Object... spans) {
        // Invalid ranges, a null or empty array and null entries are skipped silently rather than
        // passed to super. The exclusive-exclusive flag keeps each span from spreading onto text
        // inserted at either edge.
        if (start > end || spans == null || spans.length == 0) {
            return this;
        }
        for (Object span : spans) {
            if (span != null) {
                super.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return this;
    }

    public StyledString setClickSpan(TextView textView, ClickableSpan clickSpan) {
        if (textView != null) {
            // LinkMovementMethod is what routes touches to the ClickableSpan, and the transparent
            // highlight hides the selection color while the text is pressed.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(Color.TRANSPARENT);
        }
        return setSpans(clickSpan);
    }

    public StyledString setSpans(Object... spans) {
        return setSpan(0, length(), spans);
    }

    public StyledString setTextColor(int textColor) {
        return setSpans(new ForegroundColorSpan(textColor));
    }
}
