/*
 * Shared registry whose register and unregister do nothing, so pools built with it are never told
 * about memory pressure; PoolFactory uses it when no context was given.
 */
package com.alibaba.doraemon.image.memory;

/**
 * Registry that never trims.
 */
public class NoOpMemoryTrimmableRegistry implements MemoryTrimmableRegistry {
    private static final NoOpMemoryTrimmableRegistry sInstance = new NoOpMemoryTrimmableRegistry();

    public static NoOpMemoryTrimmableRegistry getInstance() {
        return sInstance;
    }

    @Override
    public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
    }

    @Override
    public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
    }
}
