/*
 * Callback for a picked item, given its position in the list and its data.
 */
package com.quaveza.gcenter.sdk.view.user_label.interfaces;

public interface ItemSelectListener<T> {
    void onItemClick(int position, T data);
}
