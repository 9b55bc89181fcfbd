/*
 * Implements every IActivityListener hook as a no-op, so a subclass overrides only the activity
 * events it needs.
 */
package com.quaveza.gcenter.sdk.impl;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.quaveza.gcenter.sdk.interfaces.IActivityListener;

/**
 * Not abstract, so it can also be created directly as a listener that ignores every event.
 */
public class ActivityListenerAdapter implements IActivityListener {
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
