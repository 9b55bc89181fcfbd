/*
 * Told when a view is shown or hidden, with a fromTag string.
 */
package com.quaveza.gcenter.sdk.interfaces;

import android.view.View;

public interface IGCViewStateListener {
    void show(View view, String fromTag);

    void hide(View view, String fromTag);
}
