/*
 * Builds the Paint for a view's shadow from styled attributes: color, size and a direction code.
 * The constructor configures the paint once. A positive size gives an offset shadow layer for
 * directions 1 to 8, or a blur mask around the shape itself for direction 0. The caller fills its
 * outline with getPaint only when hasShadow is true.
 */
package com.norvarel.qukan.ui.view.baseView;

import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Paint;

import com.norvarel.qukan.ui.ResourceIds;

public class ShadowHelper {

    /**
     * 阴影大小
     */
    private int shadowSize = 0;

    /**
     * 阴影颜色
     */
    private int shadowColor = 0;

    /**
     * 阴影方向
     */
    private int shadowOrientation = 0;

    private Paint paint;

    /**
     * 模糊样式
     */
    private BlurMaskFilter.Blur blur = BlurMaskFilter.Blur.OUTER;

    ShadowHelper(TypedArray typedArray) {
        shadowColor = typedArray.getColor(ResourceIds.styleable.QkLinearLayout_view_shadow_color, shadowColor);
        // Truncated to whole pixels. This is also the inset ViewShapeHelper leaves on every side
        // of the shape.
        shadowSize = (int) typedArray.getDimension(ResourceIds.styleable.QkLinearLayout_view_shadow_size, shadowSize);
        shadowOrientation = typedArray.getInt(ResourceIds.styleable.QkLinearLayout_view_shadow_orientation, shadowOrientation);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(shadowColor);
        applyShadow();
    }

    private void applyShadow() {
        if (!hasShadow()) return;

        // Half the size is both the blur radius and the offset, so a size of 10 gives radius 5
        // with a 5 px shift.
        int dx = shadowSize / 2;
        int dy = shadowSize / 2;

        switch (shadowOrientation) {
            // Cases 1 to 4 shift left, up, right and down. Cases 5 to 8 shift up-left, up-right,
            // down-right and down-left.
            case 1:
                paint.setShadowLayer(dx, -dx, 0, shadowColor);
                break;
            case 2:
                paint.setShadowLayer(dx, 0, -dy, shadowColor);
                break;
            case 3:
                paint.setShadowLayer(dx, dx, 0, shadowColor);
                break;
            case 4:
                paint.setShadowLayer(dx, 0, dy, shadowColor);
                break;
            case 5:
                paint.setShadowLayer(dx, -dx, -dy, shadowColor);
                break;
            case 6:
                paint.setShadowLayer(dx, dx, -dy, shadowColor);
                break;
            case 7:
                paint.setShadowLayer(dx, dx, dy, shadowColor);
                break;
            case 8:
                paint.setShadowLayer(dx, -dx, dy, shadowColor);
                break;
            case 0:
                // An OUTER blur spreads only outside the shape's edge, by the full size rather
                // than half.
                paint.setMaskFilter(new BlurMaskFilter(shadowSize, blur));
                break;
            // Other codes leave the paint unchanged, so the outline is filled plainly in
            // shadowColor.
            default:
                break;
        }
    }

    int getShadowSize() {
        return shadowSize;
    }

    boolean hasShadow() {
        return shadowSize > 0;
    }

    Paint getPaint() {
        return paint;
    }
}
