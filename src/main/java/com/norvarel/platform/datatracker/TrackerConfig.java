/*
 * Holds the single provider, which DataTracker.init sets through the package-private setter and
 * enqueue and flush read. The field is volatile, so the timer thread sees the latest value.
 */
package com.norvarel.platform.datatracker;

public class TrackerConfig {

    private static final TrackerConfig instance = new TrackerConfig();

    private volatile IDataTrackerProvider provider;

    public static TrackerConfig get() {
        return instance;
    }

    /**
     * The provider given to DataTracker.init, or null before.
     */
    public IDataTrackerProvider getProvider() {
        return provider;
    }

    void setProvider(IDataTrackerProvider provider) {
        this.provider = provider;
    }
}
