/*
 * Custom view that draws a horizontal progress line with a bubble icon above its leading end,
 * showing the percentage inside the bubble. Each onDraw lays out the full track centered
 * vertically with the icon's height above it, then draws the grey track. It shortens the rect to
 * the progress fraction to draw the colored part, places the icon over that end while keeping it
 * inside the view, and centers the percent text in the icon. Setters store values and post an
 * invalidate, so a change appears on the next draw.
 */
package com.norvarel.open.qbase.upgrade;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.norvarel.qu.open.lite.R;

/**
 * 升级进度带进度条
 */
public class UpgradeProgressBar extends View {

    private static final int LINE_BACKGROUND_COLOR = Color.parseColor("#FFF5F5F5");
    private static final int LINE_FOREGROUND_COLOR = Color.parseColor("#FF3DBA66");

    private RectF lineRect = new RectF();
    private RectF iconRect = new RectF();
    private float iconPadding;
    private Paint linePaint;
    private Paint bitmapPaint;
    private float lineWidth;
    /**
     * Fraction of the track to fill: 0.5 fills half the line and shows 50%; values outside 0 to 1
     * are not clamped here.
     */
    private double progress;
    private Bitmap iconBitmap;
    private Rect iconSrcRect;
    private TextPaint textPaint;
    private int lineForegroundColor = LINE_FOREGROUND_COLOR;

    public UpgradeProgressBar(Context context) {
        this(context, null);
    }

    public UpgradeProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpgradeProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The icon is decoded once, and its scaled height sets how far above the line it sits.
        iconBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_upgrade_percent);
        iconPadding = dpToPx(5);
        DisplayMetrics disp = getResources().getDisplayMetrics();
        // The source rect uses the bitmap's size scaled to the display density.
        iconSrcRect = new Rect(0, 0, iconBitmap.getScaledWidth(disp), iconBitmap.getScaledHeight(disp));
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        textPaint.setTextSize(dpToPx(12));
        textPaint.setColor(0xFFFFFFFF);

        linePaint = new Paint();
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        // The initial 10dp width and background color are set without a redraw, because the view
        // is not laid out yet.
        setLineWidthValue(10, false);
        setLineColorValue(LINE_BACKGROUND_COLOR, false);
    }

    private float dpToPx(int dp) {
        DisplayMetrics disp = getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, disp);
    }

    /**
     * Returns the baseline start point that centers the text in rect. x leaves equal margins on
     * both sides of the text width. y centers the font's top-to-bottom height, then subtracts the
     * negative ascent to move from the top down to the baseline.
     */
    private PointF computeTextCenter(String text, RectF rect) {
        float textWidth = textPaint.measureText(text);
        float textHeight = textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top;
        return new PointF(rect.left + (rect.width() - textWidth) / 2,
            rect.top + (rect.height() - textHeight) / 2 - textPaint.getFontMetrics().ascent);
    }

    private void setProgressValue(double progress, boolean redraw) {
        this.progress = progress;
        if (redraw) {
            postInvalidate();
        }
    }

    private void setLineWidthValue(int lineWidthDp, boolean redraw) {
        this.lineWidth = dpToPx(lineWidthDp);
        linePaint.setStrokeWidth(lineWidth);
        if (redraw) {
            postInvalidate();
        }
    }

    private void layoutIconRect(Canvas canvas, Bitmap bitmap, float right, RectF rect) {
        rect.setEmpty();
        // Half the icon width, rounded; the icon spans this distance on each side of right and
        // sits directly on the line's top.
        int iconWidth = (int) (bitmap.getScaledWidth(canvas) / 2f + 0.5f);
        rect.set(right - iconWidth, lineRect.top - bitmap.getScaledHeight(canvas), right + iconWidth, lineRect.top);

        // Shifts the icon right by half the stroke to follow the round cap, and up by half the
        // stroke plus iconPadding so it clears the line. It is then pushed back inside if it
        // crosses the left or right edge.
        rect.offset(lineWidth / 2, -lineWidth / 2 - iconPadding);
        if (rect.left < 0) {
            rect.offset(-(rect.left - 0), 0);
        }
        if (rect.right > getWidth()) {
            rect.offset(-(rect.right - getWidth()), 0);
        }
    }

    private void layoutLineRect(Canvas canvas, RectF rect) {
        rect.setEmpty();

        // The combined height of icon and stroke is centered. For example, a view height of 100,
        // an icon of 40 and a stroke of 10 give contentTop 25 and the line at y 65.
        int contentHeight = iconBitmap.getScaledHeight(canvas);
        int totalHeight = (int) (contentHeight + lineWidth);

        int contentTop = (int) ((getHeight() - totalHeight) / 2 + 0.5f);

        // Both ends are inset by half the stroke so the round caps stay inside the view.
        int lineHorizontalPadding = (int) (lineWidth / 2f + 0.5f);
        int lineTop = contentTop + contentHeight;
        rect.set(lineHorizontalPadding, lineTop, getWidth() - lineHorizontalPadding, lineTop);
    }

    private void setLineColorValue(int lineColor, boolean redraw) {
        linePaint.setColor(lineColor);
        if (redraw) {
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        layoutLineRect(canvas, lineRect);
        // The track color is set again on each draw because the same paint then takes the
        // foreground color.
        linePaint.setColor(LINE_BACKGROUND_COLOR);
        canvas.drawLine(lineRect.left, lineRect.top, lineRect.right, lineRect.bottom, linePaint);

        linePaint.setColor(lineForegroundColor);
        // lineRect is reused for the filled part: with a track from 5 to 205 and progress 0.3,
        // right becomes 65.
        lineRect.right = (float) (lineRect.left + (lineRect.right - lineRect.left) * progress);
        // Skipped at zero progress, so no round-cap dot is drawn.
        if (lineRect.width() > 0f) {
            canvas.drawLine(lineRect.left, lineRect.top, lineRect.right, lineRect.bottom, linePaint);
        }
        layoutIconRect(canvas, iconBitmap, lineRect.right, iconRect);
        canvas.drawBitmap(iconBitmap, iconSrcRect, iconRect, bitmapPaint);

        // The percentage is truncated, not rounded: 0.999 shows 99%.
        String progressText = String.valueOf((int) (progress * 100)) + "%";
        PointF center = computeTextCenter(progressText, iconRect);
        canvas.drawText(progressText, center.x, center.y, textPaint);
    }

    /**
     * The color is kept in a field because onDraw resets the paint color on every frame.
     */
    public void setLineForegroundColor(int fgColor) {
        lineForegroundColor = fgColor;
        setLineColorValue(fgColor, true);
    }

    public void setLineWidth(int lineWidthDp) {
        setLineWidthValue(lineWidthDp, true);
    }

    public void setProgress(double progress) {
        setProgressValue(progress, true);
    }
}
