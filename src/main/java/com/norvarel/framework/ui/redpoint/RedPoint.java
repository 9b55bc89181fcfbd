/*
 * Base button for red badges. It builds a fresh GradientDrawable background and lets subclasses
 * shape it and style the text. The constructor reads the rp_stroke attribute and then calls
 * refreshBackground, which calls configureDrawable, applyStroke, setBackgroundDrawable and
 * styleText in that order. setSupportStroke reruns the same sequence whenever the stroke flag
 * actually changes.
 */
package com.norvarel.framework.ui.redpoint;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.norvarel.framework.ui.R;

/**
 * 红点，超类
 */

public abstract class RedPoint extends Button {

    protected boolean supportStroke = false;

    public RedPoint(Context context) {
        this(context, null);
    }

    public RedPoint(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedPoint(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);


        // The flag must be read before refreshBackground so the first background already includes
        // the stroke. Because refreshBackground runs inside this constructor, subclass overrides
        // run before any subclass field initializers.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.rp);
        supportStroke = ta.getBoolean(R.styleable.rp_rp_stroke,false);
        ta.recycle();

        refreshBackground();
    }


    /**
     * 配置drawable
     *
     * @param drawable
     */
    protected abstract void configureDrawable(GradientDrawable drawable);

    /**
     * 给文字定下配色方案
     */
    protected abstract void styleText();


    /**
     * 为drawable应用描边
     */
    protected void applyStroke(GradientDrawable drawable) {
        // Stroke width and color come from resources. When the flag is off, the drawable is left
        // without a stroke.
        if (supportStroke) {
            drawable.setStroke(
                    getContext().getResources().getDimensionPixelSize(R.dimen.red_point_stroke_width),
                    getContext().getResources().getColor(R.color.red_point_stroke_color));
        }
    }


    protected final boolean isSupportStroke() {
        return supportStroke;
    }

    protected void refreshBackground() //刷新背景
    {
        // A new drawable each time means a stroke from an earlier refresh cannot carry over once
        // the flag is off.
        GradientDrawable drawable = new GradientDrawable();
        configureDrawable(drawable);
        applyStroke(drawable);
        setBackgroundDrawable(drawable);
        styleText();
    }

    public final void setSupportStroke(boolean supportStroke)//外部调用：是否支持描边
    {
        // Setting the same value does nothing. requestLayout is needed because RedPointTextView
        // measures a different fixed height with a stroke.
        if (this.supportStroke != supportStroke) {
            this.supportStroke = supportStroke;
            requestLayout();
            refreshBackground();//刷新背景
        }
    }
}
