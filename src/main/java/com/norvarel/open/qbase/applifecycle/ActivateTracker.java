package com.norvarel.open.qbase.applifecycle;

/**
 * The trackers AppLifeBroker reports to: ALL both, V2 the default one, V3 the inno one.
 */
public enum ActivateTracker {
    ALL, V2, V3
}
