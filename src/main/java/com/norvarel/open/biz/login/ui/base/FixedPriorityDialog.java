/*
 * Abstract PriorityDialog base that accepts any popup scope and resolves conflicts with other
 * popups through a fixed table keyed on the other task's priority level, reporting level 5 itself.
 * Its buildReal returns null, so showReal with a different context only logs a warning.
 */
package com.norvarel.open.biz.login.ui.base;

import android.content.Context;

import com.norvarel.qukan.d.PopupTask;
import com.norvarel.qukan.d.PopupScopes.PopupScope;

public abstract class FixedPriorityDialog extends PriorityDialog {
    public FixedPriorityDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public boolean checkCanShow(PopupScope scope) {
        return true;
    }


    @Override
    public int fightOther(PopupTask other) {
        // The comparison uses the concrete class, so two instances of the same subclass meet here.
        // The other gets result 3, which makes a showing PriorityDialog cancel itself.
        if (other.getClass().equals(this.getClass())) {
            other.fightResult(3);
            return 2;
        }
        switch (other.getPriorityLevel()) {
            case 5:
                other.fightResult(1);
                return 2;
            case Integer.MAX_VALUE:
                other.fightResult(2);
                return 1;
            case 3:
            case 4:
                other.fightResult(1);
                return 2;
            case 1:
            case 2:
                other.fightResult(3);
                return 2;
            default:
                return 2;
        }
    }


    @Override
    public PopupTask buildReal(Context context) {
        return null;
    }

    @Override
    public int getPriority() {
        return 1048577;
    }

    @Override
    public int getPriorityLevel() {
        return 5;
    }
}
