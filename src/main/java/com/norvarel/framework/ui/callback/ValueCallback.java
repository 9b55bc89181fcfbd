/*
 * Declares a generic single-method callback that receives one value of type T.
 */
package com.norvarel.framework.ui.callback;

public interface ValueCallback<T> {
    void accept(T value);
}
