/*
 * A Builder fills one Configuration object field by field. Its constructor derives the offline
 * root from the app's files directory, and tracking defaults to a 100 percent sample rate with
 * tracking on until setTracking replaces it.
 */
package com.norvarel.open.webcache;

import android.content.Context;

import java.io.File;

/**
 * Settings of the web cache (offline bags): where bags are kept and how their events are tracked.
 */
public class Configuration {

    public interface MemberIdProvider {
        String getMemberId();
    }

    public static class Tracking {
        private final int sampleRate;
        private final boolean trackEnabled;

        /**
         * Tracking is immutable: both fields are final and set only here.
         */
        public Tracking(int sampleRate, boolean trackEnabled) {
            this.sampleRate = sampleRate;
            this.trackEnabled = trackEnabled;
        }

        /**
         * Percent of the events sent while tracking is enabled.
         */
        public int getSampleRate() {
            return sampleRate;
        }

        public boolean isTrackEnabled() {
            return trackEnabled;
        }
    }

    private String offlineRoot;
    private Tracking tracking = new Tracking(100, true);
    private String appNameId;
    private String versionAdminId;
    /**
     * 0 until setLimit is called.
     */
    private int limit;
    private long versionCode;
    private boolean debug;
    private MemberIdProvider memberIdProvider;

    /**
     * Never null: the field starts with the default, and setTracking only assigns a new instance.
     */
    public Tracking getTracking() {
        return tracking;
    }

    /**
     * The directory the bags are unpacked under; pages loaded from there are offline pages.
     */
    public String getOfflineRoot() {
        return offlineRoot;
    }

    public static class Builder {
        /**
         * Each setter writes straight into this single instance, and build returns that same
         * object rather than a copy.
         */
        private final Configuration config = new Configuration();

        public Builder(Context context) {
            // E.g. a files directory of /data/files gives /data/files/webcache; the directory
            // itself is not created here.
            config.offlineRoot = new File(context.getFilesDir(), "webcache").getPath();
        }

        public Builder setAppNameId(String appNameId) {
            config.appNameId = appNameId;
            return this;
        }

        public Builder setVersionAdminId(String versionAdminId) {
            config.versionAdminId = versionAdminId;
            return this;
        }

        /**
         * The most bags kept.
         */
        public Builder setLimit(int limit) {
            config.limit = limit;
            return this;
        }

        public Builder setVersionCode(long versionCode) {
            config.versionCode = versionCode;
            return this;
        }

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setMemberIdProvider(MemberIdProvider memberIdProvider) {
            config.memberIdProvider = memberIdProvider;
            return this;
        }

        public Builder setTracking(int sampleRate, boolean trackEnabled) {
            // Replaces the whole Tracking object, so both values must be given together.
            config.tracking = new Tracking(sampleRate, trackEnabled);
            return this;
        }

        public Configuration build() {
            return config;
        }
    }
}
