/*
 * Draws a pill-shaped indicator: a grey rounded bar with an orange rounded bar over it, as wide as
 * percentage of the view.
 */
package com.norvarel.qukan.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A long slideshow dot whose fill follows the page offset: 0 is empty, 1 full.
 */
public class SlideItemView extends View {
    private Paint bgPaint;
    private Paint fillPaint;
    private final RectF rect = new RectF();
    private float percentage;

    public SlideItemView(Context context) {
        super(context);
    }

    /**
     * Must be called before the view can show anything; until then onDraw returns early and the
     * view stays blank.
     */
    public void initPaint() {
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(0xFFBDBDBD);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(0xFFFF5722);
    }

    public void setPercentage(float percentage) {
        this.percentage = Math.max(0f, Math.min(1f, percentage));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bgPaint == null) return;
        float r = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, r, r, bgPaint);
        if (percentage > 0) {
            // Only the right edge moves, so percentage 0.5 on a 40 px view fills 0 to 20. The rect
            // is reset at the next draw.
            rect.right = getWidth() * percentage;
            canvas.drawRoundRect(rect, r, r, fillPaint);
        }
    }
}
