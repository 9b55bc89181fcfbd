/*
 * Adds zoom to a NetworkImageView by changing the view's own scale, pivot and translation
 * properties. onTouchEvent feeds each event to a ScaleGestureDetector and a GestureDetector, whose
 * listeners send every scale change through zoomTo. It then tells the parent whether it may
 * intercept touches.
 */
package com.norvarel.qukan.ui.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;

/**
 * A NetworkImageView that zooms: pinch between 1x and 3x, double tap toggles 1x/2x, and a zoomed
 * image drags and keeps the touches from the parent pager.
 */
public class PhotoView extends NetworkImageView {

    private static final float MAX_SCALE = 3f;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Moving the pivot to the gesture focus makes the image grow around the fingers.
                setPivotX(detector.getFocusX());
                setPivotY(detector.getFocusY());
                zoomTo(getScaleX() * detector.getScaleFactor());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                setPivotX(e.getX());
                setPivotY(e.getY());
                zoomTo(getScaleX() > 1f ? 1f : 2f);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (getScaleX() <= 1f) {
                    return false;
                }
                // The limit is half the extra width at this scale, so a 400 px wide view at 2x can
                // shift up to 200 px either way. dx is subtracted because scroll distances point
                // opposite to the finger's movement.
                float limitX = getWidth() * (getScaleX() - 1f) / 2f;
                float limitY = getHeight() * (getScaleY() - 1f) / 2f;
                setTranslationX(Math.max(-limitX, Math.min(limitX, getTranslationX() - dx)));
                setTranslationY(Math.max(-limitY, Math.min(limitY, getTranslationY() - dy)));
                return true;
            }
        });
    }

    private void zoomTo(float scale) {
        // Clamps to 1..3, so a pinch past either bound stops there. Back at 1x the translation is
        // cleared so the image sits centred again.
        scale = Math.max(1f, Math.min(MAX_SCALE, scale));
        setScaleX(scale);
        setScaleY(scale);
        if (scale == 1f) {
            setTranslationX(0f);
            setTranslationY(0f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // Zoomed or multi-finger touches keep the parent, such as a pager, from taking the
            // gesture. At 1x with one finger the parent may intercept again, so paging works.
            // Returning true keeps this view receiving the rest of each gesture.
            getParent().requestDisallowInterceptTouchEvent(getScaleX() > 1f || event.getPointerCount() > 1);
        }
        return true;
    }
}
