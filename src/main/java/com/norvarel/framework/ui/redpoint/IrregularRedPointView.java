/*
 * Red point whose background is always a padded rounded rectangle, never a circle. The fill is a
 * left-to-right linear gradient between two color resources. The corners come from two dimension
 * resources: one shared by three corners, one for the bottom-left corner.
 */
package com.norvarel.framework.ui.redpoint;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;

import com.norvarel.framework.ui.R;

/**
 * 非圆形红点TextView
 */

public class IrregularRedPointView extends RedPointTextView {

    public IrregularRedPointView(Context context) {
        super(context);
    }

    public IrregularRedPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IrregularRedPointView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Returning false makes isCircleShape false for any text. RedPointTextView therefore always
     * applies horizontal padding and measures width normally.
     */
    @Override
    protected boolean isCircleShapeAllowed() {
        return false;
    }

    @Override
    protected void configureDrawable(GradientDrawable drawable) {
        drawable.setShape(GradientDrawable.RECTANGLE);
        // 创建渐变
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // The orientation and gradient colors are set only on API 16 and above. Below that, the
        // drawable keeps only its shape, corners and any stroke.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            drawable.setColors(new int[]{getContext().getResources().getColor(R.color.red_point_gradient_start_color),
                    getContext().getResources().getColor(R.color.red_point_gradient_end_color)});
        }


        int lt = getContext().getResources().getDimensionPixelSize(R.dimen.red_point_prompt_corner_lt_radius);
        int lb = getContext().getResources().getDimensionPixelSize(R.dimen.red_point_prompt_corner_lb_radius);

        // Radii are ordered top-left, top-right, bottom-right, bottom-left, two values each. The
        // first three corners use lt and only bottom-left uses lb.
        drawable.setCornerRadii(new float[]{
                lt, lt,
                lt, lt,
                lt, lt,
                lb, lb});
    }


}
