/*
 * A one-method callback that hands a single value of type T to its receiver.
 */
package com.norvarel.framework.core.callback;

public interface ActionCallback<T> {
    void action(T t);
}
