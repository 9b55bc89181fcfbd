/*
 * Builds styled text one segment at a time. The Builder keeps one pending StyledString, and its
 * style setters apply to the whole of that segment. setText or build appends the pending segment
 * to a StyledBuilder before a new one starts. The append overrides return StyledBuilder so calls
 * can be chained without a cast.
 */
package com.norvarel.open.biz.login.ui.widget.span;

import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.widget.TextView;

public class StyledBuilder extends SpannableStringBuilder {

    public static Builder createSpanString() {
        return new Builder();
    }

    @Override
    public StyledBuilder append(char text) {
        super.append(text);
        return this;
    }

    @Override
    public StyledBuilder append(CharSequence text) {
        super.append(text);
        return this;
    }

    @Override
    public StyledBuilder append(CharSequence text, int start, int end) {
        super.append(text, start, end);
        return this;
    }

    public StyledBuilder appendSpan(CharSequence text, Object spans, int flags) {
        super.append(text, spans, flags);
        return this;
    }

    @Override
    public SpannableStringBuilder append(CharSequence text, Object what, int flags) {
        return appendSpan(text, what, flags);
    }

    public static class Builder {
        private StyledString spanString;
        private StyledBuilder builder;

        public Builder() {
            spanString = new StyledString();
            builder = new StyledBuilder();
        }

        private void flushPending() {
            // An empty segment is skipped. The initial empty StyledString, and any style set on it
            // before the first setText, never reaches the output.
            if (spanString.length() != 0) {
                builder.append(spanString);
            }
        }

        public Builder setTextSize(int textSize) {
            spanString.setTextSize(textSize);
            return this;
        }

        public Builder setClickSpan(TextView textView, ClickableSpan clickSpan) {
            spanString.setClickSpan(textView, clickSpan);
            return this;
        }

        /**
         * Style setters must follow setText. For example,
         * setText("a").setTextColor(c).setText("b") colors only "a", while a color set before
         * setText("a") is dropped along with the empty segment.
         */
        public Builder setText(CharSequence text) {
            flushPending();
            spanString = new StyledString(text);

            return this;
        }

        public StyledBuilder build() {
            flushPending();
            return builder;
        }

        public Builder setTextColor(int color) {
            spanString.setTextColor(color);
            return this;
        }
    }
}
