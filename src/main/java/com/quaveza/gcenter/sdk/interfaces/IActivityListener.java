/*
 * Activity lifecycle hooks for the SDK or channel to receive the host Activity's events. The
 * method names and parameters match the Android Activity callbacks of the same names, so the host
 * can forward each event as it arrives.
 */
package com.quaveza.gcenter.sdk.interfaces;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * activity生命周期
 *
 */

public interface IActivityListener {
    /**
     * Receives the same request code, result code and Intent that the Activity got, so the
     * implementation can match the code against the requests it started.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onBackPressed();
    void onConfigurationChanged(Configuration newConfig);
    void onDestroy();
    void onNewIntent(Intent intent);
    void onPause();
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void onRestart();
    void onResume();
    void onSaveInstanceState(Bundle outState);
    void onStart();
    void onStop();
}
