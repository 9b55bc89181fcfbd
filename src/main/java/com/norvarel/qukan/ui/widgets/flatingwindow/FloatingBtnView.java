/*
 * A LinearLayout that inflates a floating-button layout and binds its three children to public
 * fields: an image, a round progress ring and a countdown text. Both constructors run init, which
 * sets the ring's stroke to 3 dp.
 */
package com.norvarel.qukan.ui.widgets.flatingwindow;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.qukan.ui.ResourceIds;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;
import com.norvarel.qukan.ui.view.RoundProgressView;

public class FloatingBtnView extends LinearLayout {

    @BindView(ResourceIds.id.img_floating_btn)
    public NetworkImageView imgFloatingBtn;
    @BindView(ResourceIds.id.round_progress_time)
    public RoundProgressView roundProgressTime;
    @BindView(ResourceIds.id.tv_floating_red_packed_count_time)
    public TextView tvFloatingRedPackedCountTime;

    public FloatingBtnView(Context context,@Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatingBtnView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        View view = LayoutInflater.from(context)
                .inflate(ResourceIds.layout.view_floating_btn, null);
        addView(view);
        // ButterKnife finds FloatingBtnView_ViewBinding by class name and passes this view as both
        // target and source. It must run after addView, because the lookups search this view's
        // children.
        ButterKnife.bind(this);
        // roundProgressTime is null until binding has run.
        roundProgressTime.setStrokeWidth(ScreenUtil.dp2px(context, 3.0F));
    }

    public RoundProgressView getProgressView() {
        return roundProgressTime;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
