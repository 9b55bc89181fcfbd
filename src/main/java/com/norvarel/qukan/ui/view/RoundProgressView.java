/*
 * Draws a ring progress indicator. onDraw strokes a full oval track and then an arc over it whose
 * sweep is progress percent of a turn, both at the same stroke width.
 */
package com.norvarel.qukan.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A countdown ring: a track and an arc sweeping clockwise from the top by progress (0-100).
 */
public class RoundProgressView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RoundProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(0x40000000);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(0xFFFFC107);
        // A 4 px stroke until callers set their own.
        setStrokeWidth(4);
    }

    public void setStrokeWidth(int px) {
        trackPaint.setStrokeWidth(px);
        progressPaint.setStrokeWidth(px);
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Strokes straddle their path, so insetting the oval by half the stroke keeps the ring
        // inside the view bounds.
        float half = trackPaint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawOval(oval, trackPaint);
        // -90 starts the arc at the top, and progress 25 sweeps 90 degrees clockwise.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, progressPaint);
    }
}
