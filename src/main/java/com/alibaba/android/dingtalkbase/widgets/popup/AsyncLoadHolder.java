/*
 * Holds one value that is either given up front or fetched once through a Loader, and hands it to
 * each caller's listener on the main thread. getObject answers at once when the value is ready.
 * Otherwise it queues the listener and starts the loader for the first waiting caller only. The
 * loader's reply, success or failure, drains the whole queue under the holder's lock and then
 * calls the drained listeners outside it. A failure leaves the holder unloaded, so the next
 * getObject tries again.
 */
package com.alibaba.android.dingtalkbase.widgets.popup;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;

/**
 * A piece of display data that may need loading: either a ready object, or a loader run the
 * first time the object is asked for; the result is kept and handed to later callers too.
 * Callbacks run on the main thread.
 */
public class AsyncLoadHolder<T> {

    /** Loads the object and reports it to the listener. */
    public interface Loader<T> {
        void load(ApiEventListener<T> listener);
    }

    /**
     * Shared by every holder; used only when a callback must move onto the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Loader<T> mLoader;
    private T mObject;
    /**
     * True once a value is known, whether given to the constructor or delivered by the loader.
     */
    private boolean mLoaded;
    /**
     * True while a load is running, so later callers only join mPending instead of calling the
     * loader again.
     */
    private boolean mLoading;
    private final List<ApiEventListener<T>> mPending = new ArrayList<>();

    public AsyncLoadHolder(T object) {
        mLoader = null;
        mObject = object;
        mLoaded = true;
    }

    /**
     * mObject stays null until the loader reports data.
     */
    public AsyncLoadHolder(Loader<T> loader) {
        mLoader = loader;
    }

    public synchronized void getObject(final ApiEventListener<T> listener) {
        if (listener == null) {
            return;
        }
        // A holder built with a null loader also takes this branch and delivers whatever mObject
        // holds.
        if (mLoaded || mLoader == null) {
            // Read under the lock so the posted callback sees the value as it was at this call.
            final T object = mObject;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onDataReceived(object);
                }
            });
            return;
        }
        mPending.add(listener);
        if (mLoading) {
            return;
        }
        mLoading = true;
        // load runs while this thread holds the holder's lock; a loader that replies synchronously
        // takes the same lock again, which Java allows for the same thread.
        mLoader.load(new ApiEventListener<T>() {
            @Override
            public void onDataReceived(final T data) {
                final List<ApiEventListener<T>> listeners;
                synchronized (AsyncLoadHolder.this) {
                    mObject = data;
                    mLoaded = true;
                    mLoading = false;
                    // The queue is copied and cleared under the lock, so listeners are called
                    // without holding it, and callers arriving afterwards get the stored value
                    // directly.
                    listeners = new ArrayList<>(mPending);
                    mPending.clear();
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        for (ApiEventListener<T> l : listeners) {
                            l.onDataReceived(data);
                        }
                    }
                });
            }

            @Override
            public void onException(final String errorCode, final String errorMsg) {
                final List<ApiEventListener<T>> listeners;
                synchronized (AsyncLoadHolder.this) {
                    // mLoaded is left false, so the next getObject starts a fresh load.
                    mLoading = false;
                    listeners = new ArrayList<>(mPending);
                    mPending.clear();
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        for (ApiEventListener<T> l : listeners) {
                            l.onException(errorCode, errorMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * On the main thread the runnable runs inline, so getObject can call its listener before
     * returning.
     */
    private static void post(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
