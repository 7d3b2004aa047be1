/*
 * Wraps the list of pending write work so the main thread never drains it. add() goes to the real
 * list under sLock. On the main thread, clear() only notifies the OnClearListener and clone()
 * returns an empty list; on other threads, clear() empties the real list and clone() copies it,
 * both under sLock. Because sLock is static, every instance serialises against all others.
 */
package com.alibaba.android.rimet.biz.common.sp;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedList;

/**
 * <p>SP 回写 worker hook
 */
public class LinkedListProxyForWorks<E> extends LinkedList<E> {
    private static final String TAG = LinkedListProxyForWorks.class.getSimpleName();

    private final @Nullable LinkedList<E> mRealList;

    private @Nullable OnClearListener mOnClearListener;

    @NonNull
    private static final Object sLock = new Object();

    public LinkedListProxyForWorks(@Nullable LinkedList<E> realList) {
        mRealList = realList;
    }

    private boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    @Override
    public boolean add(E e) {
        synchronized (sLock) {
            if (mRealList != null) {
                return mRealList.add(e);
            }
            return false;
        }
    }

    @Override
    public void clear() {
        // The main thread leaves the real list intact and only hands control to the listener, if
        // one is set.
        if (isMainThread()) {
            if (mOnClearListener != null) {
                mOnClearListener.onClear();
            }
        } else {
            synchronized (sLock) {
                if (mRealList != null) {
                    mRealList.clear();
                }
            }
        }
    }

    @NonNull
    @Override
    public Object clone() {
        //noinspection unchecked,UnusedAssignment
        LinkedList<E> list = (LinkedList<E>) super.clone();
        // On the main thread the copy is always empty, so a caller that runs the cloned work finds
        // nothing to do there.
        if (isMainThread()) {
            list = new LinkedList<>();
        } else {
            synchronized (sLock) {
                if (mRealList != null) {
                    // Copying under sLock keeps a concurrent add() from changing the list
                    // mid-copy; a null real list gives an empty copy.
                    list = new LinkedList<>(mRealList);
                } else {
                    list = new LinkedList<>();
                }
            }
        }
        return list;
    }

    public void setOnClearListener(@Nullable OnClearListener onClearListener) {
        // Unsynchronized; clear() reads this field on the main thread, and null means no
        // notification.
        mOnClearListener = onClearListener;
    }

    public interface OnClearListener {
        void onClear();
    }
}
