/*
 * Strokes an optional rounded-rectangle border, with color and stroke width read once from styled
 * attributes. Each draw shrinks every positive corner radius by half the stroke width, so the
 * outer edge of the stroke follows the requested corner. When no shadow is present, it also insets
 * the rectangle by half the stroke so the whole line stays inside the view.
 */
package com.norvarel.qukan.ui.view.baseView;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.norvarel.qukan.ui.ResourceIds;

class BorderDrawer {

    /**
     * 边框颜色
     */
    private int borderColor;

    private float borderWidth;

    private Paint paint;

    private float[] radii;

    private Path path;

    @SuppressLint("ResourceAsColor")
    BorderDrawer(TypedArray typedArray) {
        path = new Path();
        paint = new Paint();
        borderColor = typedArray.getColor(ResourceIds.styleable.QkLinearLayout_view_border_color, 0);
        borderWidth = typedArray.getDimension(ResourceIds.styleable.QkLinearLayout_view_border_size, 0);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);
    }

    void draw(Canvas canvas, RectF bounds, boolean hasShadow, float[] radi) {
        // A zero or negative width draws nothing, and zero is the default when the attribute is
        // absent.
        if (borderWidth <= 0) return;

        // The scratch array is reused across draws and is reallocated only on first use or when
        // the radii count changes, so the caller's array is never written.
        if (radii == null || radii.length != radi.length) {
            radii = new float[radi.length];
        }

        for (int i = 0; i < radi.length; i++) {
            // Example: a radius of 20 with a border of 4 gives 18. Zero radii stay 0 instead of
            // going negative.
            radii[i] = radi[i] > 0 ? radi[i] - borderWidth/2 : 0;
        }

        path.reset();
        if (hasShadow) {
            // With a shadow, the path uses bounds as given, and the caller has already inset them
            // by the shadow size.
            path.addRoundRect(bounds, radii, Path.Direction.CW);
        } else {
            // A stroke is centered on its path, so a path drawn on the edge would lose half its
            // width; this rectangle starts at the canvas origin, not at bounds.left/top.
            RectF rectF = new RectF(
                    borderWidth/2,
                    borderWidth/2,
                    bounds.right - borderWidth/2,
                    bounds.bottom - borderWidth/2
            );
            path.addRoundRect(rectF, radii, Path.Direction.CW);
        }

        canvas.drawPath(path, paint);
    }

}
