package com.norvarel.framework.update.update;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.network.NetStatusChangeReceiver;
import com.norvarel.framework.core.utils.NetworkUtil;

/**
 * When a network comes up, preloads the update if its settings allow that network.
 */
class NetStatusListener implements NetStatusChangeReceiver.Listener {

    private final UpdateManager manager;

    NetStatusListener(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onNetStatusChanged(int networkType) {
        if (networkType != NetworkUtil.TYPE_NONE) {
            manager.preloadIfNeeded(App.getApplication());
        }
    }
}
