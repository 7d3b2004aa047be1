/*
 * Wraps a LinkedList so adds and removes reach the real list while poll() on this object always
 * returns null. Without a real list, add and remove return false and store nothing. Other
 * LinkedList methods are not overridden and act on this object's own storage, which add and remove
 * never fill.
 */
package com.alibaba.android.rimet.biz.common.sp;

import androidx.annotation.Nullable;

import java.util.LinkedList;

/**
 * <p>SP 回写 finisher hook
 */
public class LinkedListProxyForFinishers<E> extends LinkedList<E> {
    private static final String TAG = LinkedListProxyForFinishers.class.getSimpleName();

    private final @Nullable LinkedList<E> mRealList;

    public LinkedListProxyForFinishers(@Nullable LinkedList<E> realList) {
        mRealList = realList;
    }

    @Override
    public boolean add(E e) {
        if (mRealList != null) {
            return mRealList.add(e);
        }
        return false;
    }

    @Override
    public boolean remove(@Nullable Object o) {
        if (mRealList != null) {
            return mRealList.remove(o);
        }
        return false;
    }

    @Nullable
    @Override
    public E poll() {
        return null;
    }
}
