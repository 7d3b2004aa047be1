/*
 * Reuses byte arrays by size class. get rounds a request up to the first bucket that fits and
 * reuses a queued array of that bucket. release queues an array only if its length is exactly a
 * bucket size and both the bucket count and the free-byte soft cap allow it. trim frees arrays
 * from the largest bucket down.
 */
package com.alibaba.doraemon.image.memory;

import java.util.ArrayDeque;

/**
 * Bucketed byte array pool: a request is rounded up to the smallest bucket that fits; released
 * arrays of a bucket size are kept for reuse while the bucket and the soft cap allow.
 */
public class GenericByteArrayPool implements ByteArrayPool {

    private final PoolParams mParams;
    private final PoolStatsTracker mTracker;
    private final ArrayDeque<byte[]>[] mFree;
    /**
     * Total length of the queued arrays, checked against maxSizeSoftCap on release.
     */
    private int mFreeBytes;

    @SuppressWarnings("unchecked")
    public GenericByteArrayPool(MemoryTrimmableRegistry registry, PoolParams params, PoolStatsTracker tracker) {
        mParams = params;
        mTracker = tracker == null ? NoOpPoolStatsTracker.getInstance() : tracker;
        mFree = new ArrayDeque[params.bucketSizes.length];
        for (int i = 0; i < mFree.length; i++) {
            mFree[i] = new ArrayDeque<byte[]>();
        }
        if (registry != null) {
            registry.registerMemoryTrimmable(this);
        }
    }

    private int bucketIndex(int size) {
        int[] sizes = mParams.bucketSizes;
        for (int i = 0; i < sizes.length; i++) {
            if (size <= sizes[i]) {
                return i;
            }
        }
        return -1;
    }

    public boolean canAllocate(int size) {
        return size > 0 && size <= mParams.maxSizeHardCap;
    }

    @Override
    public synchronized byte[] get(int size) {
        int index = bucketIndex(size);
        // Requests larger than every bucket are allocated at their exact size and never pooled,
        // since release drops them.
        if (index < 0) {
            mTracker.onAlloc(size);
            return new byte[size];
        }
        byte[] reused = mFree[index].pollFirst();
        if (reused != null) {
            mFreeBytes -= reused.length;
            mTracker.onValueReuse(reused.length);
            return reused;
        }
        int bucketSize = mParams.bucketSizes[index];
        mTracker.onAlloc(bucketSize);
        return new byte[bucketSize];
    }

    @Override
    public synchronized void release(byte[] value) {
        if (value == null) {
            return;
        }
        int index = bucketIndex(value.length);
        // Example with default buckets: a 20 KB array maps to the 32 KB bucket but is not 32 KB
        // long, so it is dropped, not queued.
        if (index < 0 || mParams.bucketSizes[index] != value.length
                || mFree[index].size() >= mParams.bucketCapacities[index]
                || mFreeBytes + value.length > mParams.maxSizeSoftCap) {
            mTracker.onFree(value.length);
            return;
        }
        mFree[index].addLast(value);
        mFreeBytes += value.length;
    }

    @Override
    public synchronized void trim(int trimType) {
        // Half is taken of the current free bytes; e.g. 1 MB free frees whole arrays, largest
        // first, until 512 KB or less remain.
        int target = trimType == TRIM_HALF ? mFreeBytes / 2 : 0;
        for (int i = mFree.length - 1; i >= 0 && mFreeBytes > target; i--) {
            while (!mFree[i].isEmpty() && mFreeBytes > target) {
                byte[] b = mFree[i].pollFirst();
                mFreeBytes -= b.length;
                mTracker.onFree(b.length);
            }
        }
    }
}
