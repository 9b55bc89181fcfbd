package com.norvarel.open.qbase.upgrade;

/**
 * Called once a check is over: at once when it shows no dialog, otherwise when its dialog closes.
 */
public interface UpgradeCallback {
    void onFinished();
}
