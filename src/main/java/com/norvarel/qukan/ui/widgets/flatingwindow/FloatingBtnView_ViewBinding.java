/*
 * Fills FloatingBtnView's three child fields by id lookups under a source view, and nulls them
 * again on unbind.
 */
package com.norvarel.qukan.ui.widgets.flatingwindow;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.qukan.ui.ResourceIds;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;
import com.norvarel.qukan.ui.view.RoundProgressView;

public class FloatingBtnView_ViewBinding implements Unbinder {
    private FloatingBtnView target;

    public FloatingBtnView_ViewBinding(FloatingBtnView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing or has the wrong type, and the
        // description string names the field in that error.
        target.imgFloatingBtn = Utils.findRequiredViewAsType(source, ResourceIds.id.img_floating_btn, "field 'imgFloatingBtn'", NetworkImageView.class);
        target.roundProgressTime = Utils.findRequiredViewAsType(source, ResourceIds.id.round_progress_time, "field 'roundProgressTime'", RoundProgressView.class);
        target.tvFloatingRedPackedCountTime = Utils.findRequiredViewAsType(source, ResourceIds.id.tv_floating_red_packed_count_time, "field 'tvFloatingRedPackedCountTime'", TextView.class);
    }

    @Override
    public void unbind() {
        FloatingBtnView target = this.target;
        // A second unbind fails loudly. target is cleared before the fields, so the binding keeps
        // no reference afterwards.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgFloatingBtn = null;
        target.roundProgressTime = null;
        target.tvFloatingRedPackedCountTime = null;
    }
}
