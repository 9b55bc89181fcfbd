/*
 * Paints a host view's decoration in a fixed order: shadow, then background fill, then border. All
 * three share one rounded path, rebuilt from the view's current size on each draw. init must run
 * before draw or touch handling, since it creates the four helpers from the view's styled
 * attributes. Touches toggle the background's selected state and invalidate the view, and a view
 * already marked selected stays highlighted after release.
 */
package com.norvarel.qukan.ui.view.baseView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.norvarel.qukan.ui.ResourceIds;

public class ViewShapeHelper {
    /**
     * 当前绑定的view
     */
    private View view;

    /**
     * 绘制一个圆角的路径
     */
    private Path clipPath;

    /**
     * 控件宽高
     */
    private RectF bounds;

    /**
     * 背景绘制
     */
    private GradientBackgroundDrawer background;

    /**
     * 阴影绘制
     */
    private ShadowHelper shadow;

    /**
     * 圆角半径
     */
    private CornerRadii radii;

    /**
     * 边框渲染
     */
    private BorderDrawer border;

    /**
     * 点击效果
     */
    private boolean clickEffect = false;

    ViewShapeHelper(View view) {
        this.view = view;
    }

    /**
     * Insets bounds by the shadow size on every side to leave room for the shadow. For a 200x100
     * view with shadow 10, the shape spans (10,10) to (190,90). The path and rectangle are reused
     * across draws.
     */
    private void updateClipPath(View view) {
        if (clipPath == null) {
            clipPath = new Path();
        }

        clipPath.reset();

        if (bounds == null) {
            bounds = new RectF();
        }
        bounds.set(shadow.getShadowSize(), shadow.getShadowSize(), view.getWidth() - shadow.getShadowSize(), view.getHeight() - shadow.getShadowSize());

        clipPath.addRoundRect(bounds, radii.getRadii(), Path.Direction.CW);
    }

    private void restorePadding() {
        if (view != null) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    /**********************************************
     *                  阴影大小
     **********************************************/
    int getShadowSize() {
        // Gives 0 before init has created the shadow helper.
        return shadow == null ? 0 : shadow.getShadowSize();
    }

    public ViewShapeHelper setClickAlpha(float value){
        // Only values strictly between 0 and 1 turn the effect on. Values of 0 or 1 leave
        // clickEffect and alpha untouched. Returns this for chaining.
        if(background != null && value > 0 && value < 1){
            clickEffect = true;
            background.setAlpha(value);
        }

        return this;
    }

    void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.styleable.QkLinearLayout);

        background = new GradientBackgroundDrawer(typedArray);
        radii = new CornerRadii(typedArray);
        shadow = new ShadowHelper(typedArray);
        border = new BorderDrawer(typedArray);

        // The boolean attribute is read first, and a valid alpha afterwards turns clickEffect on
        // whatever that attribute said.
        clickEffect = typedArray.getBoolean(ResourceIds.styleable.QkLinearLayout_view_Click, false);
        setClickAlpha(typedArray.getFloat(ResourceIds.styleable.QkLinearLayout_view_Click_Alpha, 0.0f));
        // Recycled only after all four helpers have read it, and none of them keeps a reference to
        // it.
        typedArray.recycle();

        restorePadding();
    }

    void draw(Canvas canvas) {
        if (view == null) return;
        // 更新绘制路径
        updateClipPath(view);

        if (shadow.hasShadow()) {
            // Shadow layers and blur mask filters need a software layer to render; this call
            // repeats on every draw while a shadow exists.
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            //绘制阴影
            canvas.drawPath(clipPath, shadow.getPaint());
        }

        background.draw(canvas, bounds, clipPath);
        // The shadow flag tells the border whether bounds are already inset.
        border.draw(canvas, bounds, shadow.hasShadow(), radii.getRadii());
    }


    void handleTouch(MotionEvent event) {
        if (view == null) return;
        // Feedback runs only when a click effect or selected colors are configured. UP and CANCEL
        // both release, so an interrupted gesture doesn't leave the highlight on.
        if (clickEffect || background.hasSelectedColors()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setPressed(true);
                    Log.d("onTouchEvent", "onTouchEvent: ACTION_DOWN");
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    setPressed(false);
                    Log.d("onTouchEvent", "onTouchEvent: ACTION_UP");
                    break;
                default:
                    Log.d("onTouchEvent", "onTouchEvent: default" + event.getAction());

            }
        }
    }


    void setPressed(boolean pressed) {
        // Ignored before init has created the background.
        if (background == null) return;

        if (view.isSelected() || pressed) {
            background.setSelected(true);
            view.invalidate();
            return;
        }

        // Release only clears a state that is actually set, which skips redundant invalidations.
        if(background.isSelected()){
            background.setSelected(false);
            view.invalidate();
        }
    }

}
