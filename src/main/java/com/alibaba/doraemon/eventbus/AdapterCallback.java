/*
 * Pairs any object with an optional CancelableCallback: asInterface hands the object back, while
 * cancel and isCanceled forward to the wrapped callback; with a null callback, cancel does nothing
 * and isCanceled reports false.
 */
package com.alibaba.doraemon.eventbus;

public class AdapterCallback<T> implements CancelableCallback {
    private T mObject;
    private CancelableCallback mCallback;

    public AdapterCallback(T object, CancelableCallback callback) {
        this.mObject = object;
        this.mCallback = callback;
    }

    public T asInterface() {
        return this.mObject;
    }

    public void cancel() {
        if (this.mCallback != null) {
            this.mCallback.cancel();
        }

    }

    public boolean isCanceled() {
        return this.mCallback != null && this.mCallback.isCanceled();
    }
}
