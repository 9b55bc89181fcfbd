package com.norvarel.open.manager;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.open.device.IdentifierFetcher;
import com.norvarel.open.device.IdentifierStore;

/**
 * Fetches the device identifiers once at start-up (IdentifierFetcher) and keeps them
 * (IdentifierStore), so the OAID of an earlier start is known before the fetch answers.
 */
public class JFIdentifierManager {

    private static final JFIdentifierManager instance = new JFIdentifierManager();

    private volatile String oaid;

    public static JFIdentifierManager getInstance() {
        return instance;
    }

    public void initIdentifier(Context context) {
        final Context app = context.getApplicationContext();
        new IdentifierFetcher(new IdentifierFetcher.IdentifierCallback() {
            @Override
            public void onIdentifiers(String oaid, String vaid, String aaid) {
                JFIdentifierManager.this.oaid = oaid;
                IdentifierStore.setOaid(app, oaid);
                IdentifierStore.setVaid(app, vaid);
                IdentifierStore.setAaid(app, aaid);
            }

            @Override
            public void onInitResult(long code) {
            }
        }).requestIdentifiers(app);
    }

    /**
     * "" until an OAID was fetched on this device.
     */
    public String getOaid() {
        if (TextUtils.isEmpty(oaid) && App.getApplication() != null) {
            oaid = IdentifierStore.getOaid(App.getApplication());
        }
        return oaid == null ? "" : oaid;
    }
}
