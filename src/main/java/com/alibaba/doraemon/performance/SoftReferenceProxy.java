package com.alibaba.doraemon.performance;

import android.os.Looper;

import java.lang.ref.SoftReference;

/**
 * Holds a value through a soft reference, for the main thread only. Other threads get a fresh
 * value from the creator each time. A cached value is passed through Creator.validate before it
 * is handed out again.
 */
public class SoftReferenceProxy<T> {

    public interface Creator<T> {
        T create();

        T validate(T object);
    }

    private SoftReference<T> mReference;
    private Creator<T> mCreator;

    public void setCreator(Creator<T> creator) {
        mCreator = creator;
    }

    public T get() {
        if (mCreator == null) {
            return null;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return mCreator.create();
        }
        T value = mReference != null ? mReference.get() : null;
        if (value == null) {
            value = mCreator.create();
            if (value != null) {
                mReference = new SoftReference<T>(value);
            }
            return value;
        }
        return mCreator.validate(value);
    }
}
