package com.alibaba.doraemon.image.memory;

/**
 * Limits of a bucketed pool: total bytes it may keep free, the largest size it hands out and the
 * bucket sizes with how many free values each bucket keeps.
 */
public class PoolParams {
    public final int maxSizeSoftCap;
    public final int maxSizeHardCap;
    public final int[] bucketSizes;
    public final int[] bucketCapacities;

    public PoolParams(int maxSizeSoftCap, int maxSizeHardCap, int[] bucketSizes, int[] bucketCapacities) {
        this.maxSizeSoftCap = maxSizeSoftCap;
        this.maxSizeHardCap = maxSizeHardCap;
        this.bucketSizes = bucketSizes;
        this.bucketCapacities = bucketCapacities;
    }
}
