/*
 * Builds values lazily through a pluggable Creator. Only main-looper callers get caching, behind a
 * SoftReference. The garbage collector may clear that reference under memory pressure, and the
 * next main-thread get then rebuilds the value.
 */
package com.alibaba.android.dingtalkbase.performance;

import android.os.Looper;

import java.lang.ref.SoftReference;

/**
 * SoftReferenceProxy
 * Only main thread would enable cache
 */
public class SoftReferenceProxy<T> {

    private SoftReference<T> reference = null;
    private Creator<T> creator = null;

    private T createValue() {
        return (creator != null) ? creator.create() : null;
    }

    public T get() {
        T value = null;
        // The reference field is read and written only on the main looper, so it needs no locking.
        // With no creator set, get returns null and nothing is cached.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            value = (reference != null) ? reference.get() : null;
            if (value == null) {
                value = createValue();
                if (value != null) {
                    reference = new SoftReference<T>(value);
                }
            }
        } else {
            // non UI thread, do not take cache
            value = createValue();
        }
        return value;
    }

    public void setCreator(Creator creator) {
        this.creator = creator;
    }

    public interface Creator<T> {
        T create();
    }
}
