package com.alibaba.android.rimet.biz.home.widget;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unread counts shown on the home screen, per kind (1 = messages). Counts may be updated from any
 * thread; listeners (the home screen's tabs) hear every change on the main thread.
 */
public class UnReadCountManager {

    /**
     * Unread messages of the conversation list.
     */
    public static final int TYPE_MESSAGE = 1;

    public interface OnUnReadCountChangedListener {
        /**
         * @param type  kind of the count
         * @param count new count, 0 after a clear
         */
        void onUnReadCountChanged(int type, int count);
    }

    private static final class Holder {
        static final UnReadCountManager INSTANCE = new UnReadCountManager();
    }

    private final SparseIntArray mCounts = new SparseIntArray();
    private final CopyOnWriteArrayList<OnUnReadCountChangedListener> mListeners =
            new CopyOnWriteArrayList<OnUnReadCountChangedListener>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static UnReadCountManager getInstance() {
        return Holder.INSTANCE;
    }

    private UnReadCountManager() {
    }

    /**
     * Sets the count of a kind; negative counts become 0. Listeners hear it only when it changed.
     */
    public void updateNotificationCount(int type, int count) {
        int value = Math.max(0, count);
        synchronized (mCounts) {
            if (mCounts.get(type, 0) == value && mCounts.indexOfKey(type) >= 0) {
                return;
            }
            mCounts.put(type, value);
        }
        dispatch(type, value);
    }

    public int getNotificationCount(int type) {
        synchronized (mCounts) {
            return mCounts.get(type, 0);
        }
    }

    /**
     * Sum of all kinds.
     */
    public int getTotalCount() {
        int total = 0;
        synchronized (mCounts) {
            for (int i = 0; i < mCounts.size(); i++) {
                total += mCounts.valueAt(i);
            }
        }
        return total;
    }

    /**
     * Sets every kind back to 0 (logout, no profile): each kind that had a count is reported as 0.
     */
    public void clearNotification() {
        int[] types;
        synchronized (mCounts) {
            types = new int[mCounts.size()];
            int n = 0;
            for (int i = 0; i < mCounts.size(); i++) {
                if (mCounts.valueAt(i) != 0) {
                    types[n++] = mCounts.keyAt(i);
                }
            }
            mCounts.clear();
            int[] changed = new int[n];
            System.arraycopy(types, 0, changed, 0, n);
            types = changed;
        }
        for (int type : types) {
            dispatch(type, 0);
        }
    }

    public void addListener(OnUnReadCountChangedListener listener) {
        if (listener != null) {
            mListeners.addIfAbsent(listener);
        }
    }

    public void removeListener(OnUnReadCountChangedListener listener) {
        mListeners.remove(listener);
    }

    private void dispatch(final int type, final int count) {
        if (mListeners.isEmpty()) {
            return;
        }
        Runnable notify = new Runnable() {
            @Override
            public void run() {
                for (OnUnReadCountChangedListener listener : mListeners) {
                    listener.onUnReadCountChanged(type, count);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notify.run();
        } else {
            mMainHandler.post(notify);
        }
    }
}
