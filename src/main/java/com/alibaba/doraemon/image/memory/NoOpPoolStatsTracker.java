/*
 * Shared tracker whose callbacks do nothing; GenericByteArrayPool falls back to it for a null
 * tracker, so it can call the tracker without null checks.
 */
package com.alibaba.doraemon.image.memory;

/**
 * Tracker that records nothing.
 */
public class NoOpPoolStatsTracker implements PoolStatsTracker {
    private static final NoOpPoolStatsTracker sInstance = new NoOpPoolStatsTracker();

    public static NoOpPoolStatsTracker getInstance() {
        return sInstance;
    }

    @Override
    public void onAlloc(int size) {
    }

    @Override
    public void onFree(int size) {
    }

    @Override
    public void onValueReuse(int size) {
    }
}
