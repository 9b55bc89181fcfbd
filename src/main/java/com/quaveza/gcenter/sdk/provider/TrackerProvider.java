/*
 * Supplies the data tracker's topics and server addresses from gc_tracker_* string resources, read
 * on each call. It extends BaseTrackerProvider and is registered as the singleton
 * IDataTrackerProvider service.
 */
package com.quaveza.gcenter.sdk.provider;

import android.content.Context;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.open.qbase.tracker.BaseTrackerProvider;
import com.norvarel.platform.datatracker.IDataTrackerProvider;
import com.quaveza.gcenter.sdk.R;

/**
 * Where the app's analytics events go, from resources (gc_tracker_*). BaseApplication hands it to
 * DataTracker.
 */
@QkServiceDeclare(api = IDataTrackerProvider.class, singleton = true)
public class TrackerProvider extends BaseTrackerProvider {

    private final Context context = App.getApplication();

    /**
     * The inno topic and address form one pair and the default topic and address another; each
     * value is read from resources separately.
     */
    @Override
    public String getInnoTopic() {
        return context.getString(R.string.gc_tracker_inno_topic);
    }

    @Override
    public String getInnoServerAddress() {
        return context.getString(R.string.gc_tracker_inno_server);
    }

    @Override
    public String getDefaultTopic() {
        return context.getString(R.string.gc_tracker_topic);
    }

    @Override
    public String getServerAddress() {
        return context.getString(R.string.gc_tracker_server);
    }
}
