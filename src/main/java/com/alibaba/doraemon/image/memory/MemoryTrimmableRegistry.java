package com.alibaba.doraemon.image.memory;

/**
 * Where MemoryTrimmables register to be told about memory pressure.
 */
public interface MemoryTrimmableRegistry {
    void registerMemoryTrimmable(MemoryTrimmable trimmable);

    void unregisterMemoryTrimmable(MemoryTrimmable trimmable);
}
