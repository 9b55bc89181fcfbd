/*
 * Plays an animated GIF decoded into an android.graphics.Movie. The movie comes from a resource
 * named in XML attributes, or later from an asset, a file or a resource id. Measuring picks one
 * scale factor that fits the movie inside the given bounds while keeping its aspect ratio, and
 * layout centres the scaled movie. Each unpaused draw computes the frame time from the uptime
 * clock, draws that frame and schedules the next draw. That self-scheduling loop runs only while
 * mVisible is true, which the visibility and screen callbacks keep current and restart. An
 * optional listener hears when playback first starts and when a new loop count is reached.
 */
package com.norvarel.qukan.ui.widgets.gif;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.norvarel.qukan.ui.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * View that plays an animated GIF through {@link Movie}.
 */

public class GifView extends View {

    /**
     * Callbacks raised from inside onDraw, on the thread that draws the view.
     */
    public static interface PlayStateListener {

        /**
         * Fires once, when the first unpaused frame fixes the start time.
         */
        public void onPlayStart();

        /**
         * Fires when the count of whole durations elapsed grows; this happens at most once per
         * draw, even if several loops passed between draws.
         */
        public void onLoopComplete();
    }

    private PlayStateListener mPlayStateListener;

    /**
     * Null until a GIF decodes successfully; while it is null, measuring falls back to the minimum
     * size and drawing does nothing.
     */
    private Movie  mMovie;
    /**
     * Resource id from the gif attribute or from setGifResource, -1 when none was given.
     */
    private int    mMovieResourceId;

    /**
     * Uptime in milliseconds of the first unpaused frame; 0 means playback has not started yet.
     */
    private long   mMovieStart;
    /**
     * Position inside the movie in milliseconds, from 0 to duration minus one; a paused view keeps
     * the last value, so the same frame is redrawn.
     */
    private int    mCurrentAnimationTime = 0;
    /**
     * Loops reported through onLoopComplete so far, so each loop is reported once.
     */
    private long   mLoopsCompleted = 0;
    // Scaling
    private float  mScale;
    /**
     * Movie size after scaling by mScale; used both as the measured size and to centre the movie
     * in onLayout.
     */
    private int    mMeasuredMovieWidth;
    private int    mMeasuredMovieHeight;
    /**
     * Offset in view pixels that centres the scaled movie; divided by mScale before drawing
     * because the canvas is already scaled.
     */
    private float  mLeft;
    private float  mTop;
    // Flags
    private volatile boolean mPaused;
    /**
     * Gates the redraw loop; when false, onDraw stops scheduling frames until a visibility change
     * sets it true again.
     */
    private boolean mVisible = true;

    public GifView(Context context, AttributeSet attrs) {
        // Defaults come from the gifViewStyle theme attribute, so a style can supply the gif and
        // paused values.
        this(context, attrs, R.attr.gifViewStyle);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * postInvalidateOnAnimation on API 16 and later ties the next frame to the display refresh;
     * older versions invalidate straight away.
     */
    @SuppressLint("NewApi")
    private void invalidateIfVisible() {
        if (mVisible) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            } else {
                invalidate();
            }
        }
    }

    @SuppressLint("NewApi")
    private void init(Context context, AttributeSet attrs, int defStyle) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Movie is drawn with a software layer
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Values are taken from XML first, then the theme style, then the Widget_GifView default
        // style.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GifView, defStyle, R.style.Widget_GifView);
        mMovieResourceId = a.getResourceId(R.styleable.GifView_gif, -1);
        mPaused = a.getBoolean(R.styleable.GifView_paused, false);
        a.recycle();

        // If decoding throws, mMovie stays null, so the view measures to its suggested minimum
        // size and draws nothing.
        if (mMovieResourceId != -1) {
            // try-with-resources closes the raw resource stream once Movie has read it.
            try (InputStream inputStream = getResources().openRawResource(mMovieResourceId)) {
                mMovie = Movie.decodeStream(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws the frame at mCurrentAnimationTime; save and restore keep the scale from leaking to
     * anything drawn later on this canvas.
     */
    private void drawFrame(Canvas canvas) {
        mMovie.setTime(mCurrentAnimationTime);
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        canvas.scale(mScale, mScale);
        // Dividing by mScale turns the view-pixel offset into scaled coordinates: mLeft 50 with
        // mScale 2 becomes 25, which lands back at 50 after scaling.
        mMovie.draw(canvas, mLeft / mScale, mTop / mScale);
        canvas.restore();
    }

    private void updateFrameTime() {
        final long TIME_NOW = SystemClock.uptimeMillis();
        // The first frame records the start time and announces playback.
        if (mMovieStart == 0) {
            mMovieStart = TIME_NOW;
            if (mPlayStateListener != null)
                mPlayStateListener.onPlayStart();
        }
        int duration = mMovie.duration();
        // A duration of 0 would make the modulo below divide by zero, so such movies are treated
        // as one second long.
        if (duration == 0) {
            duration = 1000;
        }

        long diff = TIME_NOW - mMovieStart;
        // For duration 800, start 10000 and now 11750, diff is 1750, the frame time is 150 and
        // diff / duration is 2.
        mCurrentAnimationTime = (int) ((TIME_NOW - mMovieStart) % duration);

        // The loop count is compared with the last one reported, so with the numbers above a jump
        // from 0 to 2 gives a single onLoopComplete call.
        if (diff / duration > mLoopsCompleted) {
            mLoopsCompleted = diff / duration;
            if (mPlayStateListener != null)
                mPlayStateListener.onLoopComplete();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie != null) {
            // Only the unpaused path advances time and asks for another frame; a paused view
            // repeats the stored frame whenever something else redraws it.
            if (!mPaused) {
                updateFrameTime();
                drawFrame(canvas);
                invalidateIfVisible();
            } else {
                drawFrame(canvas);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Centring example: a 500 pixel wide view holding a 400 pixel movie gives mLeft 50.
        mLeft = (getWidth() - mMeasuredMovieWidth) / 2f;
        mTop = (getHeight() - mMeasuredMovieHeight) / 2f;
        // Visibility is re-read on every layout, so the draw loop follows the current state.
        mVisible = getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie != null) {
            int movieWidth = mMovie.width();
            int movieHeight = mMovie.height();
            /**
             * Calculate horizontal scaling
             */
            float horizontalScale = 1f;
            int measureModeWidth = MeasureSpec.getMode(widthMeasureSpec);

            // With an UNSPECIFIED width the ratio stays 1; otherwise the ratio of movie width to
            // available width is used whenever the available width is positive, so the movie can
            // shrink or grow.
            if (measureModeWidth != MeasureSpec.UNSPECIFIED) {
                int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
                if (movieWidth > maximumWidth || maximumWidth > 0) {
                    horizontalScale = (float) movieWidth / (float) maximumWidth;
                }
            }

            /**
             * Calculate vertical scaling
             */
            float verticalScale = 1f;
            int measureModeHeight = MeasureSpec.getMode(heightMeasureSpec);
            if (measureModeHeight != MeasureSpec.UNSPECIFIED) {
                int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);
                if (movieHeight > maximumHeight || maximumHeight > 0) {
                    verticalScale = (float) movieHeight / (float) maximumHeight;
                }
            }
            // The larger ratio wins so both sides fit: a 200 by 100 movie in 400 by 400 bounds
            // gives ratios 0.5 and 0.25, mScale 2 and a measured size of 400 by 200.
            mScale = 1f / Math.max(horizontalScale, verticalScale);
            mMeasuredMovieWidth = (int) (movieWidth * mScale);
            mMeasuredMovieHeight = (int) (movieHeight * mScale);

            //得到的测量值，用于后续的摆放使用
            setMeasuredDimension(mMeasuredMovieWidth, mMeasuredMovieHeight);
        } else {
            // Without a movie the view reports only its minimum size.
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Screen off stops the draw loop; screen on restarts it through invalidateIfVisible.
        mVisible = screenState == SCREEN_STATE_ON;
        invalidateIfVisible();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Each visibility callback overwrites mVisible, so the most recent one decides whether
        // frames keep being scheduled.
        mVisible = visibility == VISIBLE;
        invalidateIfVisible();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        mVisible = visibility == VISIBLE;
        invalidateIfVisible();
    }

    /**
     * Sets the content of this GifView to the specified asset name. This will overwrite any existing value.
     * Will trigger a requestLayout().
     */
    public void setGifAssetsPath(String assetName) {
        try {
            mMovie = Movie.decodeStream(getResources().getAssets().open(assetName));
            // requestLayout re-runs onMeasure, so the scale and centring match the new movie's
            // size; on IOException the previous movie stays.
            requestLayout();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the content of this GifView to the specified file. Will trigger a requestLayout().
     */
    public void setGifFilePath(String filePath) {
        try {
            // Any exception leaves the previous movie and layout unchanged.
            mMovie = Movie.decodeFile(filePath);
            requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates mMovieResourceId as well as the movie, then re-measures for the new size.
     */
    public void setGifResource(int movieResId) {
        this.mMovieResourceId = movieResId;
        mMovie = Movie.decodeStream(getResources().openRawResource(mMovieResourceId));
        requestLayout();
    }

    /**
     * Passing null silences both callbacks.
     */
    public void setPlayStateListener(PlayStateListener listener) {
        mPlayStateListener = listener;
    }
}
