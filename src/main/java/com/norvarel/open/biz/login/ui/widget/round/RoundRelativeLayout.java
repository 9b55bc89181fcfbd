/*
 * A RelativeLayout clipped to rounded corners by Rounding.apply. The one-argument constructor
 * chains to the two-argument one, so both apply it.
 */
package com.norvarel.open.biz.login.ui.widget.round;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RoundRelativeLayout extends RelativeLayout {

    public RoundRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Rounding.apply(this);
    }
}
