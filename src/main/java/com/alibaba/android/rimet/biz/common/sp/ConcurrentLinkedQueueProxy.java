/*
 * Wraps a queue so writers still reach it while readers of this object see nothing pending: added
 * entries land in mRealQueue when one was given, otherwise in the inherited storage, which
 * isEmpty() and poll() never read back.
 */
package com.alibaba.android.rimet.biz.common.sp;

import androidx.annotation.Nullable;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * <p>SP 回写 finisher hook：add/remove 转发到原队列，
 * isEmpty 恒为 true、poll 恒为 null，使等待方不再阻塞。
 *
 * @see SpAnrOptimizer16
 */
public class ConcurrentLinkedQueueProxy<E> extends ConcurrentLinkedQueue<E> {

    private static final String TAG = ConcurrentLinkedQueueProxy.class.getSimpleName();

    @Nullable
    public ConcurrentLinkedQueue<E> mRealQueue;

    public ConcurrentLinkedQueueProxy(@Nullable ConcurrentLinkedQueue<E> realQueue) {
        mRealQueue = realQueue;
    }

    @Override
    public boolean add(E e) {
        if (mRealQueue != null) {
            return mRealQueue.add(e);
        }
        return super.add(e);
    }

    @Override
    public boolean remove(Object o) {
        if (mRealQueue != null) {
            return mRealQueue.remove(o);
        }
        return super.remove(o);
    }

    @Override
    public boolean isEmpty() {
        // Ignores both the wrapped and the inherited contents, so a loop that polls until empty
        // ends at once.
        return true;
    }

    @Override
    public E poll() {
        return null;
    }
}
