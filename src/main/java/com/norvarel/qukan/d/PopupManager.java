/*
 * Keeps one priority-ordered queue of popups and decides, per request, whether a popup is queued,
 * shown at once or dropped. show() filters out paused, blocked and already-queued popups, then
 * lets the new popup fight the first showable queued one and acts on the result. Every queued
 * popup carries the shared dismiss listener, so a dismissal runs tryShowQueued, which removes it
 * and shows the next popup fitting the activity's scope. While paused, requests add class names to
 * a block list and empty the queue. A display config is read from preferences on a pool thread.
 */
package com.norvarel.qukan.d;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.Nullable;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.ThreadPool;
import com.norvarel.qukan.d.a.DialogShowConfig;

import java.util.ArrayList;
import java.util.List;

public class PopupManager {

  /**
   * Written by loadConfig on a pool thread, hence volatile; null until that runs.
   */
  private volatile DialogShowConfig dialogConfig;
  private static PopupManager instance;
  /**
   * Pending popups, ordered by priority.
   */
  private List<PopupTask> popupQueue;
  /**
   * A single shared instance, so removePopup detaches exactly the listener enqueue attached.
   */
  private PopupTask.DismissListener dismissListener
      = (activity, popup) -> tryShowQueued(activity, popup);

  /**
   * Canonical class names that show() rejects; only blockAndClear adds to it and nothing here
   * removes entries.
   */
  private List<String> blockedClasses;

  /**
   * When true, popups are still queued and fought over but showReal is skipped.
   */
  private static volatile boolean showSuppressed = false;

  /**
   * When true, show() and tryShowQueued block and clear instead of queuing or showing.
   */
  private static volatile boolean queuePaused = false;

  @SuppressLint("CheckResult")
  private PopupManager() {
    ThreadPool.getInstance().execute(this::loadConfig);
    popupQueue = new ArrayList<>();
    blockedClasses = new ArrayList<>();
  }

  private int compareFight(PopupTask queued, PopupTask popupParam) {
    // The new popup judges the queued one; the meaning of each result is set by fightOther.
    return popupParam.fightOther(queued);
  }

  public synchronized static PopupManager getInstance() {
    if (instance != null) {
      return instance;
    } else {
      instance = new PopupManager();
      return instance;
    }
  }

  /**
   * An activity that implements PopupScope is its own scope; any other gets a GlobalScope
   * reporting "global".
   */
  private static PopupScopes.PopupScope toScope(Activity activity) {
    PopupScopes.GlobalScope globalScope = new PopupScopes.GlobalScope();
    return activity instanceof PopupScopes.PopupScope ?
        (PopupScopes.PopupScope) activity : globalScope;
  }

  /**
   * Queues a popup and shows it when allowed.
   *
   * step1: check blocked
   * step2: fight the first showable queued popup
   * step3: check can show; enqueue; should show
   *
   * @param activity context
   * @param popup popup to show
   */
  public synchronized static void show(@Nullable Activity activity, PopupTask popup) {

    // A null activity returns before anything is queued, blocked or fought.
    if (activity == null) {
      return;
    }
    PopupManager instance = getInstance();

    if (queuePaused) {
      // Blocks this popup's class plus every queued class, then clears the queue.
      instance.blockAndClear(popup);
      return;
    }

    if (!instance.blockedClasses.isEmpty() && instance.blockedClasses
        .contains(popup.getClass().getCanonicalName())) {
      return;
    }

    // Uses equals, so a popup equal to a queued one is dropped without a fight.
    if (instance.popupQueue.contains(popup)) {
      return;
    }

    PopupScopes.PopupScope scope = toScope(activity);
    // Taken before the fight and used only if the new popup ends up shown.
    boolean canShow = popup.checkCanShow(scope);
    PopupTask queuedPopup = instance.findShowable(scope);

    // A rival must be showable and not hidden; otherwise the popup queues without a fight.
    if (!instance.popupQueue.isEmpty() && queuedPopup != null) {
      int fightResult = instance.compareFight(queuedPopup, popup);
      switch (fightResult) {
        // -1, and any value besides 1 or 2, neither queues nor shows the new popup.
        case -1: {
        }
        break;
        case 1: {
          instance.enqueue(popup);
        }
        break;
        case 2: {
          instance.enqueue(popup);
          if (canShow && !showSuppressed) {
            popup.showReal(activity);
          }
        }
        break;
      }
      // Reports the result, -1 included, but only when a fight took place.
      popup.fightResult(fightResult);
    } else {
      instance.enqueue(popup);
      if (canShow && !showSuppressed) {
        popup.showReal(activity);
      }
    }
  }

  void loadConfig() {
    // Reads the stored JSON under key_dialog_show_config, defaulting to an empty string when the
    // key is absent.
    String dialogShowConfig = (String) PreferenceUtil
        .getValue(App.getApplication(), "key_dialog_show_config", "");
    dialogConfig = JSONUtils.fromJson(dialogShowConfig, DialogShowConfig.class);
  }

  void tryShowQueued(Activity currentActivity, PopupTask popupParam) {
    if (queuePaused) {
      // Null blocks only the classes still queued, not the dismissed popup's own class.
      blockAndClear(null);
      return;
    }
    // Removed first so the dismissed popup cannot be picked again by the loop below.
    removePopup(popupParam);

    //队列为空或activity已不可用时，直接跳过
    if (popupQueue == null || popupQueue.isEmpty() || currentActivity == null || currentActivity
        .isFinishing()) {
      return;
    }

    PopupScopes.PopupScope scope = toScope(currentActivity);
    //从队首开始，找到第一个能满足展示条件的弹框，然后show
    for (int i = 0; i < popupQueue.size(); i++) {
      PopupTask queuedPopup = popupQueue.get(i);
      // Unlike findShowable this does not check isHide.
      if (queuedPopup.checkCanShow(scope)) {
        if (!showSuppressed) {
          queuedPopup.showReal(currentActivity);
        }
        // Returns after the first match even when suppressed, so one dismissal shows at most one
        // popup.
        return;
      }
    }
  }

  private void blockAndClear(PopupTask popupParam) {
    PopupManager instance = getInstance();
    if (popupParam != null) {
      instance.blockedClasses.add(popupParam.getClass().getCanonicalName());
    }
    if (instance.popupQueue != null && !instance.popupQueue.isEmpty()) {
      for (PopupTask popup : instance.popupQueue) {
        instance.blockedClasses.add(popup.getClass().getCanonicalName());
      }
      instance.popupQueue.clear();
    }
  }

  private void enqueue(PopupTask popupParam) {
    // Attached before insertion so every queued popup reports its dismissal back here.
    popupParam.addOnDismissListener(dismissListener);
    boolean placed = false;

    // Scans from the tail. The popup goes right behind the first entry, counted from the tail,
    // whose priority is not lower. If there is none, it goes to the head.
    for (int i = popupQueue.size() - 1; i >= 0; i--) {
      PopupTask popupTask = popupQueue.get(i);
      // Removing while walking downward leaves the indices still to visit unchanged.
      if (popupTask == null) {
        popupQueue.remove(i);
        continue;
      }
      // Example: priorities [5,3,1] and a new 3: 1-3 is below 0, 3-3 is 0, so it goes to index 2,
      // giving [5,3,3new,1]; equal priorities keep arrival order, and a new 9 finds no match and
      // goes to the head.
      if (popupTask.getPriority() - popupParam.getPriority() >= 0) {
        placed = true;
        popupQueue.add(i + 1, popupParam);
        break;
      }
    }

    if (!placed) {
      popupQueue.add(0, popupParam);
    }
  }

  /**
   * @param scope active activity scope
   * @return the first showable dialog in queue, null for not find
   */
  @Nullable
  public PopupTask findShowable(PopupScopes.PopupScope scope) {
    // Queue order is priority order, so this returns the highest-priority candidate.
    for (int i = 0; i < popupQueue.size(); i++) {
      PopupTask popupTask = popupQueue.get(i);
      if (popupTask.checkCanShow(scope) && !popupTask.isHide()) {
        return popupTask;
      }
    }
    return null;
  }

  public void removePopup(PopupTask popupParam) {
    popupParam.removeCusDismissListener(dismissListener);
    // Leaves the queue unchanged if the popup was not in it.
    popupQueue.remove(popupParam);
  }


}
