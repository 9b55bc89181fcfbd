/*
 * Supplies the ViewGroup that holds an ad's views.
 */
package com.quaveza.gcenter.sdk.interfaces;

import android.view.ViewGroup;

public interface IAdContainer {
    ViewGroup getContainer();
}
