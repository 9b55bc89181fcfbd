/*
 * Draws a refresh indicator: a filled disc with a foreground arc whose sweep is percentage of a
 * full turn and whose start rotates by angle. setPercentage drives the arc while the user pulls.
 * startLoading fixes the sweep at three quarters and runs an endless animator that updates angle
 * and redraws; stopLoading cancels it and resets both values. The state fields are protected so
 * subclasses can draw it differently.
 */
package com.norvarel.qukan.ui.refresh.headview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A disc whose ring fills with the pull percentage and spins while loading.
 */
public class LoadingHeadView extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int bgColor = 0xFFEEEEEE;
    protected int fgColor = 0xFFFF5722;
    protected float percentage;
    protected float angle;
    private ValueAnimator animator;

    public LoadingHeadView(Context context) {
        this(context, null);
    }

    public LoadingHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBgColor(int color) {
        bgColor = color;
        invalidate();
    }

    public void setPercentage(float percentage) {
        this.percentage = Math.max(0f, Math.min(1f, percentage));
        invalidate();
    }

    public void startLoading() {
        // Cancels any running animator first, so repeated calls never leave two animators writing
        // angle.
        stopLoading();
        percentage = 0.75f;
        animator = ValueAnimator.ofFloat(0f, 360f);
        // One turn every 800 ms, linear so the spin speed stays even across each repeat.
        animator.setDuration(800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopLoading() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        angle = 0;
        percentage = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the infinite animator once the view leaves the window, so nothing keeps
        // invalidating a detached view.
        stopLoading();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        float stroke = r / 4;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(fgColor);
        // The arc's oval is inset one stroke width from the disc edge. -90 starts the arc at the
        // top, and percentage 0.5 sweeps 180 degrees clockwise.
        canvas.drawArc(getWidth() / 2f - r + stroke, getHeight() / 2f - r + stroke, getWidth() / 2f + r - stroke,
                getHeight() / 2f + r - stroke, angle - 90, 360 * percentage, false, paint);
    }
}
