/*
 * Builds a banner ad view that asks CpcAdManager to fill its inner container as soon as it is
 * constructed. attachToActivity then places it over an activity's content frame, and
 * detachFromActivity, hide or its close button removes it. Options decides where the close button
 * sits inside the view and whether it shows. It also decides whether the banner is pinned to the
 * top or bottom of the content frame, with a dp offset. Orientation is read once at construction,
 * so a view built in landscape keeps the half-screen width after a rotation.
 */
package com.quaveza.gcenter.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.quaveza.gcenter.sdk.R;
import com.quaveza.gcenter.sdk.ads.CpcAdManager;
import com.quaveza.gcenter.sdk.interfaces.IAdBannerCallBack;

public class BannerAdView extends RelativeLayout {

    private Options option;

    // 是否横屏
    private boolean isScreenLand = false;

    private BannerAdView bannerAdView;
    private Context context;

    // 容器
    private ViewGroup container;

    // 关闭按钮
    private ImageView ivClose;


    private IAdBannerCallBack bannerCallBack;

    /**
     * A copy of the view's own hashCode, also used as its view ID in place of a resource ID.
     */
    private int hashCode;

    public BannerAdView(Context context, Options option, IAdBannerCallBack bannerCallBack) {
        super(context);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        isScreenLand = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        this.option = option;
        this.context = context;
        this.bannerAdView = this;
        this.bannerCallBack = bannerCallBack;
        hashCode = bannerAdView.hashCode();
        bannerAdView.setId(hashCode);
        initView();
    }

    private void initView() {
        // Inflates with this view as parent and attaches the result, so the container and close
        // button lookups below search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.gc_layout_ad_banner, this, true);
        container = findViewById(R.id.banner_ad_container);
        ivClose = findViewById(R.id.iv_close);
        if (option != null) {
            ViewGroup.LayoutParams lp = ivClose.getLayoutParams();
            // When the close button has no layout params yet, a 30 by 30 dp FrameLayout box is
            // made, so the gravity below still has something to set.
            if (lp == null) {
                lp = new FrameLayout.LayoutParams(ScreenUtil.dp2px(App.getApplication(), 30.0F), ScreenUtil.dp2px(App.getApplication(), 30.0F));
            }
            // Gravity is only applied through FrameLayout params. A closeBtPosition outside 1 to 4
            // leaves the params' existing gravity unchanged.
            if (lp instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) lp;
                if (option.closeBtPosition == Options.CLOSE_RIGHT_TOP) {
                    flp.gravity = Gravity.RIGHT | Gravity.TOP;
                } else if (option.closeBtPosition == Options.CLOSE_RIGHT_BOTTOM) {
                    flp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                } else if (option.closeBtPosition == Options.CLOSE_LEFT_BOTTOM) {
                    flp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                } else if (option.closeBtPosition == Options.CLOSE_LEFT_TOP) {
                    flp.gravity = Gravity.LEFT | Gravity.TOP;
                }
                ivClose.setLayoutParams(flp);
            }
            // With no option, the close button keeps whatever visibility the layout gives it.
            ivClose.setVisibility(option.closeAble ? VISIBLE : GONE);
        }
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                detachFromActivity();
            }
        });

        // The ad request is made here, during construction, with placement name "banner". The
        // callback goes straight to CpcAdManager, and this view never calls it itself.
        CpcAdManager.getInstance().showBannerAd(container, "banner", bannerCallBack);
    }


    /**
     * Description: 展示banner广告
     */
    public void attachToActivity(Activity activity) {
        if (activity == null) return;
        FrameLayout content = activity.findViewById(android.R.id.content);
        if (content != null) {
            FrameLayout.LayoutParams lp;
            // In landscape the banner takes half the screen width, e.g. 2400 px wide gives 1200
            // px; in portrait it spans the full width.
            if (isScreenLand) {
                lp = new FrameLayout.LayoutParams(ScreenUtil.getScreenWidth(context) / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Any bannerPosition other than POSITION_TOP, including invalid values, pins to the
            // bottom. The dp offset becomes a top or bottom margin, e.g. 10 dp at density 3 is 30
            // px. With no option, neither gravity nor margin is set.
            if (option != null) {
                if (option.bannerPosition == Options.POSITION_TOP) {
                    lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    lp.topMargin = ScreenUtil.dp2px(App.getApplication(), option.offset);
                } else {
                    lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    lp.bottomMargin = ScreenUtil.dp2px(App.getApplication(), option.offset);
                }
            }
            // The view must have no parent here, because a view can only be added to one parent.
            // Detach it before attaching it again; detaching hid it, so it is shown again here.
            bannerAdView.setVisibility(VISIBLE);
            content.addView(bannerAdView, lp);
        }
    }

    /**
     * Description:取消banner广告展示
     */
    public void detachFromActivity() {
        // Acts only while the view has a ViewGroup parent, so a second call does nothing, and no
        // callback is sent either way.
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            bannerAdView.setVisibility(GONE);
            ((ViewGroup) parent).removeView(bannerAdView);
        }
    }


    public void hide() {
        detachFromActivity();
    }

    /**
     * Settings holder read only in initView and attachToActivity; index is not read by this class.
     */
    public static class Options {
        // 横幅广告播放位置
        public static final int POSITION_TOP = 0x0A01;
        public static final int POSITION_BOTTOM = 0x0A02;

        // 关闭按钮摆放位置
        public static final int CLOSE_RIGHT_TOP = 1;
        public static final int CLOSE_RIGHT_BOTTOM = 2;
        public static final int CLOSE_LEFT_BOTTOM = 3;
        public static final int CLOSE_LEFT_TOP = 4;


        // 关闭按钮摆放的位置
        public int closeBtPosition = Options.CLOSE_RIGHT_TOP;

        // 横幅广告播放位置
        public int bannerPosition = Options.POSITION_BOTTOM;

        // 横幅广告位距离顶部/底部的偏移量
        public int offset = 0;

        public String index = "";

        // 是否展示关闭按钮
        public boolean closeAble = false;
    }
}
