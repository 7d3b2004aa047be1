package com.alibaba.doraemon.image.memory;

/**
 * Default byte array pool: buckets of 16 KB to 1 MB, keeping at most 2 MB free.
 */
public class DefaultByteArrayPoolParams {
    private static final int KB = 1024;

    public static PoolParams get() {
        int[] sizes = {16 * KB, 32 * KB, 64 * KB, 128 * KB, 256 * KB, 512 * KB, 1024 * KB};
        int[] capacities = {8, 6, 4, 3, 2, 2, 1};
        return new PoolParams(2 * 1024 * KB, 4 * 1024 * KB, sizes, capacities);
    }
}
