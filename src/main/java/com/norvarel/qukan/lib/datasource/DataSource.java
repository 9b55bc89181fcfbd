package com.norvarel.qukan.lib.datasource;

import com.norvarel.qukan.lib.datasource.a.PrefsAccessor;

public interface DataSource {

    /** The app's key-value store. */
    PrefsAccessor getStore();
}
