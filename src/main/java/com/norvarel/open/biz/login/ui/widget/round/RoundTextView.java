/*
 * The TextView counterpart of RoundRelativeLayout: each constructor ends in Rounding.apply, which
 * gives the text view rounded, clipped corners.
 */
package com.norvarel.open.biz.login.ui.widget.round;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RoundTextView extends TextView {

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Rounding.apply(this);
    }
}
