package com.alibaba.android.uc.service.video.videocache.cache;

import com.alibaba.android.uc.service.video.videocache.http.httpproxy.ProxyCacheException;

/**
 * A cache for proxy.
 */
public interface Cache {
    /**
     * Reads cached data to <code>buffer</code> with specified <code>offset</code> and <code>length</code>.
     * @param buffer byte array to store cached data in.
     * @param offset offset of cached data.
     * @param length length of cached data.
     * @return count of read bytes
     * @throws ProxyCacheException
     */
    public int read(byte[] buffer, long offset, int length) throws ProxyCacheException;

    /**
     * Appends cache with specified data.
     * @param data byte array to append to cache.
     * @throws ProxyCacheException
     */
    public void append(byte[] data, int length) throws ProxyCacheException;

    /**
     * Completes caching.
     * @throws ProxyCacheException
     */
    public void complete() throws ProxyCacheException;

    /**
     * @return available bytes count in cache.
     * @throws ProxyCacheException
     */
    public long available() throws ProxyCacheException;

    /**
     * Closes cache and releases resources.
     * @throws ProxyCacheException
     */
    public void close(boolean serverCache) throws ProxyCacheException;

    /**
     * Whether caching has been marked as finished, as by complete().
     */
    public boolean isCompleted();
}
