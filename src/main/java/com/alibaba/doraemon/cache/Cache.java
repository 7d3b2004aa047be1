package com.alibaba.doraemon.cache;

import java.io.InputStream;

/**
 * Disk cache of keyed entries (artifact "CACHE"): each entry has its data and a small description
 * (metadata). Huge entries are written from a stream, possibly in segments.
 */
public interface Cache {
    boolean write(String key, byte[] data, byte[] desc);

    boolean write(String key, byte[] dataBuff, int dataSize, byte[] extra);

    boolean wirteHuge(String key, InputStream input, byte[] desc);

    boolean wirteHuge(String key, long length, InputStream input, boolean bInit, byte[] extra);

    boolean appendHuge(String key, InputStream input, byte[] extra);

    CacheEntity read(String key);

    boolean has(String key);

    boolean remove(String key);

    boolean clear();

    void close();

    long getCacheSize();

    void setCacheDir(String dirStr);

    void setAppCacheFactor(float appCacheFactor);

    void setSdcardFactor(float sdcardFactor);
}
