/*
 * Fills a view's rounded shape with a solid color or a linear gradient, and switches to a separate
 * selected palette while selected. The constructor reads the normal colors, the selected colors
 * and a gradient direction from styled attributes. setSelected flips the state. draw picks a color
 * list, builds a new shader from the current bounds on every call and fills the path the caller
 * passes. Nothing is drawn while the normal list is empty, even if selected colors exist.
 */
package com.norvarel.qukan.ui.view.baseView;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.norvarel.qukan.ui.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class GradientBackgroundDrawer {

    /**
     * 背景绘制
     */
    private Paint paint;

    /**
     * 渐变颜色
     */
    private List<Integer> normalColors;

    /**
     * Replaces normalColors while selected; when this list is empty, selection only dims the
     * normal fill by alpha.
     */
    private List<Integer> selectedColors;

    /**
     * 渐变方向
     */
    private int orientation = 0;

    private boolean selected = false;

    /**
     * The fraction of full opacity used when selected with no selected colors.
     */
    private float alpha = 0.7f;

    GradientBackgroundDrawer(TypedArray typedArray) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        normalColors = new ArrayList<>();
        selectedColors = new ArrayList<>();

        if (typedArray != null) {
            int normalColor = typedArray.getColor(ResourceIds.styleable.QkLinearLayout_view_bg, 0);
            int startColor = typedArray.getColor(ResourceIds.styleable.QkLinearLayout_view_start_bg, 0);
            int endColor = typedArray.getColor(ResourceIds.styleable.QkLinearLayout_view_end_bg, 0);

            int selectedColor = typedArray.getColor(ResourceIds.styleable.QkLinearLayout_view_select_bg, 0);
            int selectedStartColor = typedArray.getColor(ResourceIds.styleable.QkLinearLayout_view_select_start_bg, 0);
            int selectedEndColor = typedArray.getColor(ResourceIds.styleable.QkLinearLayout_view_select_end_bg, 0);

            // The default 0 is kept when the attribute is missing. Values 1 to 3 pick a direction
            // in createGradient, and anything else falls to the horizontal default.
            orientation = typedArray.getInt(ResourceIds.styleable.QkLinearLayout_view_bg_orientation, orientation);

            // A color of 0 is treated as not set, and a solid color wins over start/end. For
            // example, start red with end 0 still gives the two-entry gradient [red, 0].
            if (normalColor != 0) {
                setNormalColor(normalColor);
            } else if (startColor != 0 || endColor != 0) {
                setNormalColors(startColor, endColor);
            }

            if (selectedColor != 0) {
                setSelectedColor(selectedColor);
            } else if (selectedStartColor != 0 || selectedEndColor != 0) {
                setSelectedColors(selectedStartColor, selectedEndColor);
            }
        }
    }

    /**
     * 渐变颜色
     */
    private Shader createGradient(RectF bounds, List<Integer> colorList) {
        // LinearGradient needs a plain int[], and the null positions below spread the colors
        // evenly.
        int[] colors = new int[colorList.size()];
        for (int i = 0; i < colorList.size(); i++) {
            colors[i] = colorList.get(i);
        }

        Shader shader;
        // Coordinates are relative to the canvas origin, not to bounds.left/top, and CLAMP extends
        // the end colors past the line.
        switch (orientation) {
            // Top to bottom: x is the same at both ends, so only y varies.
            case 1:
                shader = new LinearGradient(
                        bounds.width(), 0,
                        bounds.width(), bounds.height(),
                        colors, null, Shader.TileMode.CLAMP);
                break;
            // Diagonal from top-left to bottom-right.
            case 2:
                shader = new LinearGradient(
                        0, 0,
                        bounds.width(), bounds.height(),
                        colors, null, Shader.TileMode.CLAMP);
                break;
            // Diagonal from bottom-left to top-right.
            case 3:
                shader = new LinearGradient(
                        0, bounds.height(),
                        bounds.width(), 0,
                        colors, null, Shader.TileMode.CLAMP);
                break;
            // Left to right along the bottom edge, so only x varies.
            default:
                shader = new LinearGradient(
                        0, bounds.height(),
                        bounds.width(), bounds.height(),
                        colors, null, Shader.TileMode.CLAMP);
                break;
        }

        return shader;
    }

    void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    void setNormalColor(int color) {
        normalColors.clear();
        normalColors.add(color);
    }

    /**
     * Replaces the whole list. Called with no arguments, it leaves the list empty, which turns off
     * the fill in draw.
     */
    void setNormalColors(int... color) {
        normalColors.clear();
        for (int i = 0; i < color.length; i++) {
            normalColors.add(color[i]);
        }
    }

    boolean hasSelectedColors() {
        return !selectedColors.isEmpty();
    }

    void setSelectedColor(int color) {
        selectedColors.clear();
        selectedColors.add(color);
    }

    void setSelectedColors(int... color) {
        selectedColors.clear();
        for (int i = 0; i < color.length; i++) {
            selectedColors.add(color[i]);
        }
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void draw(Canvas canvas, RectF bounds, Path clipPath) {
        if (!normalColors.isEmpty()) {
            if (selected) {
                // With no selected colors, pressing only dims the normal shader or color. For
                // example, alpha 0.7 gives (int) (255 * 0.7) = 178.
                if (selectedColors.isEmpty()) {
                    paint.setShader(normalColors.size() > 1 ? createGradient(bounds, normalColors) : null);
                    // setAlpha has to come after setColor, because setColor also overwrites the
                    // paint's alpha with the color's own. While a shader is set, that alpha still
                    // dims the gradient.
                    paint.setColor(normalColors.get(0));
                    paint.setAlpha((int) (255 * alpha));
                } else {
                    // In the gradient branch, alpha stays as an earlier draw left it; in the solid
                    // branch, setColor brings in the color's own alpha.
                    if (selectedColors.size() > 1) {
                        paint.setShader(createGradient(bounds, selectedColors));
                    } else {
                        paint.setShader(null);
                        paint.setColor(selectedColors.get(0));
                    }
                }
            } else {
                // Restores the opacity the dimmed branch may have lowered. For a solid color,
                // setColor then replaces it with the color's own alpha.
                paint.setAlpha(255);
                if (normalColors.size() > 1) {
                    paint.setShader(createGradient(bounds, normalColors));
                } else {
                    paint.setShader(null);
                    paint.setColor(normalColors.get(0));
                }
            }
            // Fills the caller's rounded path, so the background gets the same corners as the
            // shadow.
            canvas.drawPath(clipPath, paint);
        }
    }

}
