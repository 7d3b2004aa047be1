package com.alibaba.doraemon.cache;

import java.io.InputStream;

/**
 * One cache entry as read back: its data stream, length, description, and whether it was
 * completely written.
 */
public interface CacheEntity {
    InputStream getCacheData();

    byte[] getCacheDescription();

    boolean isIntegrity();

    long length();
}
