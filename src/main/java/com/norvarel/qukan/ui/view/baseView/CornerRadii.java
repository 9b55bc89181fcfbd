/*
 * Holds the eight-value radius array that Path.addRoundRect expects: an x,y pair for each corner,
 * clockwise from top-left, filled from styled attributes.
 */
package com.norvarel.qukan.ui.view.baseView;

import android.content.res.TypedArray;

import com.norvarel.qukan.ui.ResourceIds;

class CornerRadii {
    /**
     * 每个角的圆角半径
     */
    private float[] radii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};

    CornerRadii(TypedArray typedArray) {
        int r = (int) typedArray.getDimension(ResourceIds.styleable.QkLinearLayout_view_radius, 0);
        int lt = (int) typedArray.getDimension(ResourceIds.styleable.QkLinearLayout_view_radius_LT, 0);
        int lb = (int) typedArray.getDimension(ResourceIds.styleable.QkLinearLayout_view_radius_LB, 0);
        int rt = (int) typedArray.getDimension(ResourceIds.styleable.QkLinearLayout_view_radius_RT, 0);
        int rb = (int) typedArray.getDimension(ResourceIds.styleable.QkLinearLayout_view_radius_RB, 0);

        // A positive uniform radius overrides all four per-corner values. Dimensions are truncated
        // to whole pixels, so 12.7 becomes 12.
        if (r > 0) {
            setRadii(r, r, r, r);
        } else {
            setRadii(lt, rt, rb, lb);
        }
    }

    void setRadii(float ltRadius, float rtRadius, float rbRadius, float lbRadius) {
        radii[0] = ltRadius;
        radii[1] = ltRadius;

        radii[2] = rtRadius;
        radii[3] = rtRadius;

        radii[4] = rbRadius;
        radii[5] = rbRadius;

        radii[6] = lbRadius;
        radii[7] = lbRadius;
    }

    /**
     * Returns the live array rather than a copy, so later setRadii calls change what callers
     * already hold.
     */
    float[] getRadii() {
        return radii;
    }

}
