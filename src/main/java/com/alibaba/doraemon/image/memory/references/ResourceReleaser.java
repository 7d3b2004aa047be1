package com.alibaba.doraemon.image.memory.references;

/**
 * Gives a resource back (to a pool) when its last reference is closed.
 */
public interface ResourceReleaser<T> {
    void release(T value);
}
