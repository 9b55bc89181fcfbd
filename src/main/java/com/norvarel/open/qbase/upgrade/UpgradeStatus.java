package com.norvarel.open.qbase.upgrade;

/**
 * Whether an upgrade was offered without a dialog (displayMode 1 or 3 on an automatic check), so
 * that it can be marked, e.g. with a red point.
 */
public class UpgradeStatus {
    private static volatile boolean pending;

    public static void setPending(boolean value) {
        pending = value;
    }

    public static boolean isPending() {
        return pending;
    }
}
