/*
 * Told the byte count each time a pool allocates, frees or reuses an array.
 */
package com.alibaba.doraemon.image.memory;

/**
 * Observes pool allocations.
 */
public interface PoolStatsTracker {
    void onAlloc(int size);

    void onFree(int size);

    void onValueReuse(int size);
}
