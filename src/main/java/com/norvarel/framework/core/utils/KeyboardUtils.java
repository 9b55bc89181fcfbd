/*
 * Shows and hides the soft keyboard through the InputMethodManager of a view's context.
 */
package com.norvarel.framework.core.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Focuses the view and shows the soft keyboard for it.
     */
    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        // A view that can't take focus can't receive input, so focus is forced before asking for
        // the keyboard; SHOW_IMPLICIT lets the system decline to show it.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        imm(view.getContext()).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Shows the keyboard for the activity's focused view.
     */
    public static void showKeyboard(Activity activity) {
        if (activity != null) {
            // getCurrentFocus may be null, which the view overload ignores.
            showKeyboard(activity.getCurrentFocus());
        }
    }

    public static void hideKeyboard(View view) {
        if (view != null) {
            // The window token, not the view itself, identifies which window's keyboard to hide; a
            // view that isn't attached yet has a null token.
            imm(view.getContext()).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
