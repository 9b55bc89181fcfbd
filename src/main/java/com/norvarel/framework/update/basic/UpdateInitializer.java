package com.norvarel.framework.update.basic;

import android.content.Context;

import com.norvarel.framework.http.napi.util.NapiUtil;

public class UpdateInitializer {

    /**
     * Readies the HTTP layer the update checks and downloads go through.
     */
    public static void init(Context context) {
        NapiUtil.init(context);
    }
}
