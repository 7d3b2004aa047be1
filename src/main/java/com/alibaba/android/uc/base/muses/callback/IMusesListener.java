package com.alibaba.android.uc.base.muses.callback;

/**
 * Hears one kind of image-loading event. The return value tells whether the event was consumed.
 */
public interface IMusesListener<T> {
    boolean onHappen(T event);
}
