/*
 * Counts the holders of one trace id: a total count split out per thread, plus a separate transfer
 * count. Each increment or decrement runs under the instance lock and then calls every registered
 * listener with this reference while still holding that lock. TraceEncryptImpl.init registers the
 * listener that removes the id from TraceId once both counts are zero.
 */
package com.alibaba.doraemon.impl.trace;

import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TraceIdReference {

    private static final String TAG = "TraceIdReference";
    /**
     * Maps a thread id to the number of references that thread holds; a thread's entry is removed
     * when its count reaches zero.
     */
    private Map<Long, Integer> mThreadRef = new HashMap<Long, Integer>();
    private int mTransferRefCount = 0;
    private int mRefCount = 0;
    private String mTraceId;
    private String mTag;
    /**
     * A copy-on-write list, so each notification loop iterates over a snapshot even while
     * listeners are being added.
     */
    private static List<TraceIdRefListener> sListeners = new CopyOnWriteArrayList<TraceIdRefListener>();

    protected TraceIdReference(String traceId) {
        this.mTraceId = traceId;
    }

    public static synchronized void addListener(TraceIdRefListener l) {
        if (sListeners == null) {
            sListeners = new CopyOnWriteArrayList<TraceIdRefListener>();
        }
        sListeners.add(l);
    }

    /**
     * The total never goes below zero, and an extra call only logs an error. The return value is
     * the calling thread's remaining count, or 0 if it held none.
     */
    public synchronized int decRef() {
        if (mRefCount > 0) {
            mRefCount--;
        } else {
            Log.e(TAG, "ref is 0,can't dec");
        }

        long threadId = Thread.currentThread().getId();
        int count = 0;
        Integer refCount = mThreadRef.get(threadId);
        if (refCount != null) {
            count = refCount - 1;
            if (count > 0) {
                mThreadRef.put(threadId, count);
            } else {
                mThreadRef.remove(threadId);
            }
        } else {
            Log.e(TAG, "thread ref is 0,can't dec");
        }

        for (TraceIdRefListener l : sListeners) {
            l.onTraceIdRefChanged(this);
        }

        return count;
    }

    /**
     * Works like decRef without the per-thread part, and it also stops at zero.
     */
    public synchronized void decTransferRef() {
        if (mTransferRefCount > 0) {
            mTransferRefCount--;
        } else {
            Log.e(TAG, "TransferRefCount is 0,can't dec");
        }

        for (TraceIdRefListener l : sListeners) {
            l.onTraceIdRefChanged(this);
        }
    }

    public synchronized int getRefCount() {
        return mRefCount;
    }

    public String getTag() {
        return mTag;
    }

    public String getTraceId() {
        return mTraceId;
    }

    public synchronized int getTransferRefCount() {
        return mTransferRefCount;
    }

    /**
     * Returns the calling thread's count after the increment: two incRef calls on one thread
     * return 1 and then 2, and a following decRef returns 1.
     */
    public synchronized int incRef() {
        mRefCount++;

        int count = 0;
        long threadId = Thread.currentThread().getId();
        Integer refCount = mThreadRef.get(threadId);
        if (refCount == null) {
            count = 1;
            mThreadRef.put(threadId, count);
        } else {
            count = refCount + 1;
            mThreadRef.put(threadId, count);
        }

        for (TraceIdRefListener l : sListeners) {
            l.onTraceIdRefChanged(this);
        }

        return count;
    }

    public synchronized void incTransferRef() {
        mTransferRefCount++;

        for (TraceIdRefListener l : sListeners) {
            l.onTraceIdRefChanged(this);
        }
    }

    public void setTag(String tag) {
        this.mTag = tag;
    }

    public static interface TraceIdRefListener {
        void onTraceIdRefChanged(TraceIdReference ref);
    }
}
