package com.norvarel.qukan.ui.refresh;

/**
 * States: 1 pull down, 2 release to refresh, 3 refreshing, 4 release to two-level, 5 two-level released.
 */
public interface RefreshStateListener {
    void onRefreshStateChanged(int state, boolean flag);
}
