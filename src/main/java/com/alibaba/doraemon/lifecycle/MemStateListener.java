package com.alibaba.doraemon.lifecycle;

/**
 * Told when the system reports low memory.
 */
public interface MemStateListener {
    void onLowMemory();
}
