package com.quaveza.gcenter.sdk.base;

import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the SDK's own screens: messages sent to {@link #handler} come to {@link #handleMessage}
 * while the activity is alive.
 */
public class GCenterBaseActivity extends AppCompatActivity implements Handler.Callback {

    protected WeakHandler handler = new WeakHandler(this);

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
