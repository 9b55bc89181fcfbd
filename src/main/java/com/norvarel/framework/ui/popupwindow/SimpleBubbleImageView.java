/*
 * Draws an image clipped to a speech-bubble outline: a rounded rectangle with an optional arrow on
 * one side. setBubbleBean copies a BubbleBean's settings into fields and invalidates the view.
 * onDraw then renders the image into an offscreen layer, builds bubblePath from those fields and
 * the current size, and erases everything outside the outline with a PorterDuff xfermode. The mode
 * and the path that is drawn depend on the API level, checked once in init and again in onDraw, so
 * both checks must agree. The outline is rebuilt on every draw, so size changes need no extra
 * handling.
 */
package com.norvarel.framework.ui.popupwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.norvarel.framework.core.utils.ScreenUtil;

/**
 * 带箭头，自定义边角
 */
public class SimpleBubbleImageView extends AppCompatImageView {

    /**
     * Used as given, in pixels, for every corner; only arrowOffset is converted from dp by
     * setBubbleBean.
     */
    private int cornerRadius;
    private int arrowSide;
    private int arrowPosition;
    private int arrowOffset;
    /**
     * The arrow's depth: bubbleRect is inset by this much on the arrow side, and the arrow base is
     * twice this long. arrowCurve is how far before the tip the edges turn into the quadratic
     * curve that rounds it.
     */
    private int arrowMargin = dpToPx(6);
    private int arrowCurve = dpToPx(2);

    /**
     * Two values (x and y radius) for each of the four corners, refilled from cornerRadius on
     * every draw.
     */
    private float[] cornerRadii;

    private RectF viewRect, bubbleRect;
    private Paint paint;
    private Path bubblePath;
    private Path maskPath;
    private Xfermode xfermode;

    public SimpleBubbleImageView(Context context) {
        this(context, null);
    }

    public SimpleBubbleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleBubbleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private int dpToPx(float dp) {
        return ScreenUtil.dp2px(getContext(), dp);
    }

    private void init() {
        viewRect = new RectF();
        bubbleRect = new RectF();
        paint = new Paint();
        bubblePath = new Path();
        cornerRadii = new float[8];
        // Up to O_MR1, DST_IN keeps the image only where bubblePath itself is painted. Later
        // levels use DST_OUT and paint the inverse shape, maskPath, to erase outside the bubble.
        // maskPath exists only in this branch, so the check in onDraw must use the same condition.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        } else {
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
            maskPath = new Path();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        viewRect.set(0, 0, getWidth(), getHeight());
        // The offscreen layer makes the xfermode act only on this view's pixels, not on what is
        // already beneath it; canvas.restore at the end composites the result.
        canvas.saveLayer(viewRect, null, Canvas.ALL_SAVE_FLAG);

        // The image must be in the layer first, because the mask is applied to it as the
        // destination.
        super.onDraw(canvas);

        for (int i = 0; i < cornerRadii.length; i++) {
            cornerRadii[i] = cornerRadius;
        }

        paint.reset();
        bubblePath.reset();

        // arrowSide: 0 none, 1 left, 2 top, 3 right, 4 bottom
        // arrowPosition: 0 begin, 1 center, otherwise end
        switch (arrowSide) {
            case 0:
                bubbleRect.set(0, 0, getWidth(), getHeight());
                break;

            case 1:
                // The default is written back into the field, so it stays for later draws. This
                // holds even after arrowSide changes, until setBubbleBean replaces it.
                if (arrowOffset == 0) {
                    arrowOffset = dpToPx(12);
                }

                // Example for the begin position with the 12dp default and a 6dp margin. The arrow
                // base runs from 12dp to 24dp down the line x = margin. The tip is at 18dp,
                // rounded at x = 0.
                int minLRadii = arrowOffset + arrowMargin;
                bubbleRect.set(arrowMargin, 0, getWidth(), getHeight());
                if (arrowPosition == 0) {
                    bubblePath.moveTo(arrowMargin, arrowOffset);
                    bubblePath.lineTo(arrowCurve, minLRadii - arrowCurve);
                    bubblePath.quadTo(0, minLRadii, arrowCurve, minLRadii + arrowCurve);
                    bubblePath.lineTo(arrowMargin, minLRadii + arrowMargin);
                } else if (arrowPosition == 1) {
                    // The center position uses integer height/2, so the base spans height/2 ±
                    // arrowMargin.
                    bubblePath.moveTo(arrowMargin, getHeight() / 2 - arrowMargin);
                    bubblePath.lineTo(arrowCurve, getHeight() / 2 - arrowCurve);
                    bubblePath.quadTo(0, getHeight() / 2, arrowCurve, getHeight() / 2 + arrowCurve);
                    bubblePath.lineTo(arrowMargin, getHeight() / 2 + arrowMargin);
                } else {
                    // Mirrors the begin case measured from the bottom. The base runs from height -
                    // offset - 2*margin to height - offset, and the tip sits at height - offset -
                    // margin.
                    bubblePath.moveTo(arrowMargin, getHeight() - minLRadii - arrowMargin);
                    bubblePath.lineTo(arrowCurve, getHeight() - minLRadii - arrowCurve);
                    bubblePath.quadTo(0, getHeight() - minLRadii, arrowCurve, getHeight() - minLRadii + arrowCurve);
                    bubblePath.lineTo(arrowMargin, getHeight() - arrowOffset);
                }
                bubblePath.close();
                break;

            case 2:
                if (arrowOffset == 0) {
                    arrowOffset = dpToPx(18);
                }

                // Example with the 18dp top default and a 6dp margin: the base spans x from 18dp
                // to 30dp at y = margin, and the tip is at x = 24dp, rounded at y = 0.
                int minTRadii = arrowOffset + arrowMargin;
                bubbleRect.set(0, arrowMargin, getWidth(), getHeight());
                if (arrowPosition == 0) {
                    bubblePath.moveTo(arrowOffset, arrowMargin);
                    bubblePath.lineTo(minTRadii - arrowCurve, arrowCurve);
                    bubblePath.quadTo(minTRadii, 0, minTRadii + arrowCurve, arrowCurve);
                    bubblePath.lineTo(minTRadii + arrowMargin, arrowMargin);
                } else if (arrowPosition == 1) {
                    bubblePath.moveTo(getWidth() / 2 - arrowMargin, arrowMargin);
                    bubblePath.lineTo(getWidth() / 2 - arrowCurve, arrowCurve);
                    bubblePath.quadTo(getWidth() / 2, 0, getWidth() / 2 + arrowCurve, arrowCurve);
                    bubblePath.lineTo(getWidth() / 2 + arrowMargin, arrowMargin);
                } else {
                    bubblePath.moveTo(getWidth() - minTRadii - arrowMargin, arrowMargin);
                    bubblePath.lineTo(getWidth() - minTRadii - arrowCurve, arrowCurve);
                    bubblePath.quadTo(getWidth() - minTRadii, 0, getWidth() - minTRadii + arrowCurve, arrowCurve);
                    bubblePath.lineTo(getWidth() - arrowOffset, arrowMargin);
                }
                bubblePath.close();
                break;

            case 3:
                if (arrowOffset == 0) {
                    arrowOffset = dpToPx(12);
                }

                int minRRadii = arrowOffset + arrowMargin;
                // Same shapes as the left side, with every x measured back from getWidth().
                bubbleRect.set(0, 0, getWidth() - arrowMargin, getHeight());
                if (arrowPosition == 0) {
                    bubblePath.moveTo(getWidth() - arrowMargin, arrowOffset);
                    bubblePath.lineTo(getWidth() - arrowCurve, minRRadii - arrowCurve);
                    bubblePath.quadTo(getWidth(), minRRadii, getWidth() - arrowCurve, minRRadii + arrowCurve);
                    bubblePath.lineTo(getWidth() - arrowMargin, minRRadii + arrowMargin);
                } else if (arrowPosition == 1) {
                    bubblePath.moveTo(getWidth() - arrowMargin, getHeight() / 2 - arrowMargin);
                    bubblePath.lineTo(getWidth() - arrowCurve, getHeight() / 2 - arrowCurve);
                    bubblePath.quadTo(getWidth(), getHeight() / 2, getWidth() - arrowCurve, getHeight() / 2 + arrowCurve);
                    bubblePath.lineTo(getWidth() - arrowMargin, getHeight() / 2 + arrowMargin);
                } else {
                    bubblePath.moveTo(getWidth() - arrowMargin, getHeight() - minRRadii - arrowMargin);
                    bubblePath.lineTo(getWidth() - arrowCurve, getHeight() - minRRadii - arrowCurve);
                    bubblePath.quadTo(getWidth(), getHeight() - minRRadii, getWidth() - arrowCurve, getHeight() - minRRadii + arrowCurve);
                    bubblePath.lineTo(getWidth() - arrowMargin, getHeight() - arrowOffset);
                }
                bubblePath.close();
                break;

            case 4:
                if (arrowOffset == 0) {
                    arrowOffset = dpToPx(18);
                }

                int minBRadii = arrowOffset + arrowMargin;
                // Same shapes as the top side, with every y measured back from getHeight().
                bubbleRect.set(0, 0, getWidth(), getHeight() - arrowMargin);
                if (arrowPosition == 0) {
                    bubblePath.moveTo(arrowOffset, getHeight() - arrowMargin);
                    bubblePath.lineTo(minBRadii - arrowCurve, getHeight() - arrowCurve);
                    bubblePath.quadTo(minBRadii, getHeight(), minBRadii + arrowCurve, getHeight() - arrowCurve);
                    bubblePath.lineTo(minBRadii + arrowMargin, getHeight() - arrowMargin);
                } else if (arrowPosition == 1) {
                    bubblePath.moveTo(getWidth() / 2 - arrowMargin, getHeight() - arrowMargin);
                    bubblePath.lineTo(getWidth() / 2 - arrowCurve, getHeight() - arrowCurve);
                    bubblePath.quadTo(getWidth() / 2, getHeight(), getWidth() / 2 + arrowCurve, getHeight() - arrowCurve);
                    bubblePath.lineTo(getWidth() / 2 + arrowMargin, getHeight() - arrowMargin);
                } else {
                    bubblePath.moveTo(getWidth() - minBRadii - arrowMargin, getHeight() - arrowMargin);
                    bubblePath.lineTo(getWidth() - minBRadii - arrowCurve, getHeight() - arrowCurve);
                    bubblePath.quadTo(getWidth() - minBRadii, getHeight(), getWidth() - minBRadii + arrowCurve, getHeight() - arrowCurve);
                    bubblePath.lineTo(getWidth() - arrowOffset, getHeight() - arrowMargin);
                }
                bubblePath.close();
                break;
        }

        // The closed arrow triangle lies in the margin strip outside bubbleRect and only touches
        // its edge. The filled path is therefore the rounded rectangle plus the arrow. When
        // arrowSide is 0, bubblePath holds only the rectangle.
        bubblePath.addRoundRect(bubbleRect, cornerRadii, Path.Direction.CCW);

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(xfermode);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            canvas.drawPath(bubblePath, paint);
        } else {
            // maskPath becomes the whole view minus the bubble. DST_OUT then clears exactly the
            // area outside the bubble.
            maskPath.reset();
            maskPath.addRect(viewRect, Path.Direction.CCW);
            maskPath.op(bubblePath, Path.Op.DIFFERENCE);
            canvas.drawPath(maskPath, paint);
        }
        // Cleared so the shared Paint carries no blend mode past this draw.
        paint.setXfermode(null);

        canvas.restore();
    }

    /**
     * A zero offset is converted to zero and then replaced in onDraw by the per-side default. The
     * other three values are copied unconverted. invalidate triggers onDraw to rebuild the
     * outline.
     */
    public void setBubbleBean(BubbleBean bubbleBean) {
        cornerRadius = bubbleBean.getCornerRadius();
        arrowSide = bubbleBean.getArrowSide();
        arrowPosition = bubbleBean.getArrowPosition();
        arrowOffset = dpToPx(bubbleBean.getArrowOffset());
        invalidate();
    }

}
