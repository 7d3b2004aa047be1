package com.alibaba.doraemon.image.memory;

import com.alibaba.doraemon.image.memory.references.ResourceReleaser;

/**
 * A pool of reusable values (buffers); get() hands out a value of at least the asked size.
 */
public interface Pool<V> extends ResourceReleaser<V>, MemoryTrimmable {
    V get(int size);

    @Override
    void release(V value);
}
