// Stand-in for the iclicash CPC ad SDK's entry (com.iclicash.advlib.core): it makes ad requests
// that load a placeholder ad for any slot and fail without one (StandInAdRequest).
package com.iclicash.advlib.core;

import android.content.Context;

public class ICliFactory {

    public static ICliFactory obtainInstance(Context context, String versionName) {
        return new ICliFactory();
    }

    public IMultiAdRequest createNativeMultiAdRequest() {
        return new StandInAdRequest();
    }
}
