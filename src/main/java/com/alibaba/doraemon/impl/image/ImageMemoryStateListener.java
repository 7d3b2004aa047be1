package com.alibaba.doraemon.impl.image;

/**
 * Told about allocations and releases in the image memory cache.
 */
public interface ImageMemoryStateListener {

    void onAllocateBitmap(String url, long size);

    void onReleaseBitmap(String url, long size);

    void onImageBytesFilled(String url, long size);

    void onImageBytesReleased(String url, long size);

    /** The cache went over its limit. */
    void onMemoryOverflow(long size, long max);
}
