/*
 * Hands custom background drawing and press feedback to a ViewShapeHelper bound to this layout,
 * which reads its settings from the attributes at construction.
 */
package com.norvarel.qukan.ui.view.baseView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * LinearLayout whose background, corners, border, shadow and press look come from the QkLinearLayout
 * attributes, drawn by ViewShapeHelper.
 */
public class QkLinearLayout extends LinearLayout {
    private final ViewShapeHelper shapeHelper = new ViewShapeHelper(this);

    public QkLinearLayout(Context context) {
        this(context, null);
    }

    public QkLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default, so without this shapeHelper.draw would never run.
        setWillNotDraw(false);
        shapeHelper.init(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn before super.onDraw, so the shape sits beneath whatever onDraw paints.
        shapeHelper.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        shapeHelper.handleTouch(ev);
        return super.dispatchTouchEvent(ev);
    }
}
