/*
 * Text badge layered on RedPoint. It fixes the text style, the height and the padding. It becomes
 * a circle-sized square only when the subclass allows circles and the text is exactly one
 * character; otherwise it gets horizontal padding and normal width. setText refreshes the
 * background only when circles are allowed, since only then can a text change switch the shape.
 */
package com.norvarel.framework.ui.redpoint;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.norvarel.framework.ui.R;

public abstract class RedPointTextView extends RedPoint {

    public RedPointTextView(Context context) {
        super(context);
    }

    public RedPointTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedPointTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected abstract boolean isCircleShapeAllowed();


    @Override
    protected void styleText() {
        setGravity(Gravity.CENTER);
        setTextColor(getContext().getResources().getColor(R.color.red_point_text_color));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
    }


    @Override
    protected void refreshBackground()//刷新背景，内边距
    {
        super.refreshBackground();
        // A circle has zero padding so one character stays centered in the square. Other shapes
        // get the same padding resource on the left and right.
        if (isCircleShape()) {
            setPadding(0, 0, 0, 0);
        } else {
            int horizontalPadding = getContext().getResources().getDimensionPixelSize(R.dimen.red_point_prompt_padding);
            setPadding(horizontalPadding, 0, horizontalPadding, 0);
        }
    }


    public final boolean isCircleShape() {
        return isCircleShapeAllowed() && isSingleChar();
    }

    public final boolean isSingleChar() {
        CharSequence text = getText();
        // Null or empty text, or two or more characters, count as not single.
        return text != null && text.length() == 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean circleShape = isCircleShape();
        //限制view的高度,使其符合设计稿上的设定
        if (isSupportStroke()) {
            // Height is forced to an exact resource value, a taller one when stroke is on. For a
            // circle the height spec is reused as the width spec, so the view is square; otherwise
            // the caller's width spec is kept.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(getContext().getResources()
                    .getDimensionPixelSize(R.dimen.red_point_prompt_with_stroke_height), View.MeasureSpec.EXACTLY);
            super.onMeasure(circleShape ? heightMeasureSpec : widthMeasureSpec, heightMeasureSpec);
        } else {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(getContext().getResources()
                    .getDimensionPixelSize(R.dimen.red_point_prompt_height), View.MeasureSpec.EXACTLY);
            super.onMeasure(circleShape ? heightMeasureSpec : widthMeasureSpec, heightMeasureSpec);
        }

    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // Switching from "9" to "10" changes isCircleShape from true to false, so background and
        // padding must be rebuilt. When circles are never allowed the shape cannot change, so no
        // refresh is done.
        if (isCircleShapeAllowed()) {
            refreshBackground();
        }
    }


}
