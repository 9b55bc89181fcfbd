package com.norvarel.qukan.d;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

public interface PopupTask {

    /**
     * Shows the popup.
     *
     * @param context context to show in
     */
    void showReal(Context context);

    /**
     * Priority used to order the queue.
     */
    int getPriority();

    /**
     * getPriority, not this level, decides queue order.
     */
    int getPriorityLevel();

    /**
     * Whether the popup may show in the given scope.
     *
     * @param popupScope scope of the current activity
     */
    boolean checkCanShow(PopupScopes.PopupScope popupScope);

    /**
     * @param popup the queued popup to compare with
     * @return 1 to queue, 2 to queue and show, anything else to skip
     */
    int fightOther(PopupTask popup);

    PopupTask buildReal(Context context);

    /**
     * Hidden popups are never chosen as the queued popup to fight.
     */
    boolean isHide();

    /**
     * fightResult is called with the value this popup's fightOther returned, after the manager has
     * acted on it.
     */
    void fightResult(int result);

    /**
     * The manager attaches its listener here on enqueue. The queue only advances if it fires on
     * dismiss.
     */
    void addOnDismissListener(@Nullable DismissListener listener);

    void removeCusDismissListener(@Nullable DismissListener listener);


    interface DismissListener {

        void onDismiss(Activity currentActivity, PopupTask popup);
    }

}
