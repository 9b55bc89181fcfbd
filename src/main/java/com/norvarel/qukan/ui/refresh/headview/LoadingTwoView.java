/*
 * Redraws LoadingHeadView's pull and spin state as two balls mirrored about the centre, each with
 * a radius of a sixth of the smaller side.
 */
package com.norvarel.qukan.ui.refresh.headview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * Two balls that move apart with the pull percentage and circle each other while loading.
 */
public class LoadingTwoView extends LoadingHeadView {

    public LoadingTwoView(Context context) {
        this(context, null);
    }

    public LoadingTwoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 6f;
        // d grows with percentage up to where a ball touches the edge. In a 120 px view r is 20,
        // so a full pull puts each centre 40 px from the middle.
        float d = (Math.min(getWidth(), getHeight()) / 2f - r) * percentage;
        double a = Math.toRadians(angle);
        float dx = (float) (d * Math.cos(a));
        float dy = (float) (d * Math.sin(a));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fgColor);
        canvas.drawCircle(getWidth() / 2f - dx, getHeight() / 2f - dy, r, paint);
        paint.setColor(0xFF2196F3);
        canvas.drawCircle(getWidth() / 2f + dx, getHeight() / 2f + dy, r, paint);
    }
}
