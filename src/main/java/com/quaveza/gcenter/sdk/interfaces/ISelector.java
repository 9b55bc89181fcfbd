/*
 * Callback told whether an item is now selected or not.
 */
package com.quaveza.gcenter.sdk.interfaces;

public interface ISelector {
    void onSelectChange(boolean isSelect);
}
