/*
 * Provides a refresh header that follows the same drag, refresh and finish cycle as the
 * single-level head view, but with a loading view of its own type. Progress is measured against a
 * fixed 60 dp refresh height rather than the view's measured height. onMoving maps the drag offset
 * into a 0–1 value for the loader. onStateChanged starts the loader on Refreshing. onFinish stops
 * it and plays the image flash. The kernel received in onInitialized is kept for later access.
 */
package com.norvarel.qukan.ui.refresh.headview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.qukan.ui.ResourceIds;

public class TwoHeadView extends FrameLayout implements RefreshHeader {
  private LoadingTwoView loadingView;
  private ImageView iconView;
  private ImageView lightView;
  private int triggerPosition = 0;
  private float percentage = 0;
  /**
   * Set by onInitialized; protected, so subclasses can read it.
   */
  protected RefreshKernel kernel;
  /**
   * Loader size in pixels, 28 dp converted for the screen density, used to place the trigger
   * offset.
   */
  private int loadingSize = ScreenUtil.dp2px(28f);
  /**
   * Height that progress is scaled against; it stays 0 until the first drag sets it to 60 dp in
   * pixels, whatever the view's own measured height.
   */
  private int refreshHeight = 0;

  public TwoHeadView(Context context) {
    this(context, null);
  }

  public TwoHeadView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TwoHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Inflating with this as parent attaches the layout, so the lookups below find its children.
    LayoutInflater.from(getContext()).inflate(ResourceIds.layout.head_view_two, this);
    loadingView = findViewById(ResourceIds.id.loading_view);
    loadingView.setVisibility(View.VISIBLE);
    lightView = findViewById(ResourceIds.id.img_refresh_light);
    iconView = findViewById(ResourceIds.id.img_refresh_icon);
    lightView.setVisibility(View.GONE);
    iconView.setVisibility(View.GONE);
  }

  @Override
  public SpinnerStyle getSpinnerStyle() {
    return SpinnerStyle.Translate;
  }

  @Override
  public View getView() {
    return this;
  }

  @Override
  public void setPrimaryColors(int... colors) {
  }

  @Override
  public boolean isSupportHorizontalDrag() {
    return false;
  }

  @Override
  public int onFinish(RefreshLayout refreshLayout, boolean success) {
    if (loadingView != null) {
      loadingView.stopLoading();
      loadingView.setVisibility(View.GONE);
    }
    lightView.setVisibility(View.GONE);
    iconView.setVisibility(View.GONE);
    ObjectAnimator iconShrinkX = ObjectAnimator.ofFloat(iconView, "scaleX", 1f, 0f);
    ObjectAnimator iconShrinkY = ObjectAnimator.ofFloat(iconView, "scaleY", 1f, 0f);
    AnimatorSet iconShrink = new AnimatorSet();
    iconShrink.play(iconShrinkX).with(iconShrinkY);
    iconShrink.setDuration(2);
    iconShrink.start();
    iconShrink.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        iconView.setVisibility(View.VISIBLE);
      }
    });

    ObjectAnimator lightShrinkX = ObjectAnimator.ofFloat(lightView, "scaleX", 1f, 0f);
    ObjectAnimator lightShrinkY = ObjectAnimator.ofFloat(lightView, "scaleY", 1f, 0f);
    ObjectAnimator lightFadeOut = ObjectAnimator.ofFloat(lightView, "alpha", 1f, 0f);
    AnimatorSet lightShrink = new AnimatorSet();
    lightShrink.play(lightShrinkX).with(lightShrinkY).with(lightFadeOut);
    lightShrink.setDuration(2);
    lightShrink.start();
    lightShrink.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        lightView.setVisibility(View.VISIBLE);
      }
    });


    // A 340 ms flash that fades the light in and out while scaling it from 0 through 1 to 1.3.
    ObjectAnimator lightFlashAlpha = ObjectAnimator.ofFloat(lightView, "alpha", 0f, 1f, 0f);
    ObjectAnimator lightFlashX = ObjectAnimator.ofFloat(lightView, "scaleX", 0f, 1f, 1.3f);
    ObjectAnimator lightFlashY = ObjectAnimator.ofFloat(lightView, "scaleY", 0f, 1f, 1.3f);
    AnimatorSet lightFlash = new AnimatorSet();
    lightFlash.play(lightFlashAlpha).with(lightFlashX).with(lightFlashY);
    lightFlash.setDuration(340);
    lightFlash.start();

    // After 100 ms the icon grows to full size over 300 ms.
    postDelayed(new Runnable() {
      @Override
      public void run() {
        ObjectAnimator iconGrowY = ObjectAnimator.ofFloat(iconView, "scaleY", 0f, 1f);
        ObjectAnimator iconGrowX = ObjectAnimator.ofFloat(iconView, "scaleX", 0f, 1f);
        AnimatorSet iconGrow = new AnimatorSet();
        iconGrow.play(iconGrowY).with(iconGrowX);
        iconGrow.setDuration(300);
        iconGrow.start();
      }
    }, 100);
    return 350;
  }

  @Override
  public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
    this.kernel = kernel;

  }

  @Override
  public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    if (isDragging) {
      if (loadingView != null) {
        // Filled in lazily here rather than in the field initializer.
        if (refreshHeight == 0) {
          refreshHeight = ScreenUtil.dp2px(60f);
        }
        loadingView.setVisibility(View.VISIBLE);
        lightView.setVisibility(GONE);
        iconView.setVisibility(GONE);
        // Recomputed while unset or equal to refreshHeight. It lands half a loader size above the
        // refresh height: 60 dp - 28/2 dp = 46 dp.
        if (triggerPosition == 0 || triggerPosition == refreshHeight) {
          triggerPosition = refreshHeight - loadingSize / 2;
        }
        // At density 3, refreshHeight is 180 px and loadingSize is 84 px, so the trigger is 138.
        // Offset 159 gives (159-138)/(180-138) = 0.5; offsets below 138 give 0 and offsets of 180
        // or more give 1.
        if (offset >= triggerPosition && triggerPosition < refreshHeight) {
          if (offset >= triggerPosition && offset < refreshHeight) {
            percentage = (float) (offset - triggerPosition) / (refreshHeight - triggerPosition);
          } else {
            percentage = 1f;
          }
        } else {
          percentage = 0f;
        }
        loadingView.setPercentage(percentage);
      }
    }
  }

  @Override
  public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

  }

  @Override
  public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {

  }

  @Override
  public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

  }

  @Override
  public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    // Refreshing shows and starts the loader and hides both images; other states change nothing
    // here.
    switch (newState) {
      case Refreshing:
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startLoading();
        lightView.setVisibility(GONE);
        iconView.setVisibility(GONE);
    }
  }
}
