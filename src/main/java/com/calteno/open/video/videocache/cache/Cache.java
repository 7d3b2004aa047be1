/*
 * Contract for a byte store that is filled by appending downloaded data and read back at any
 * offset, and that can report how much data is present and be marked complete.
 */
package com.calteno.open.video.videocache.cache;

import com.calteno.open.video.videocache.http.httpproxy.ProxyCacheException;

public interface Cache {
    void append(byte[] data, int length) throws ProxyCacheException;

    long available() throws ProxyCacheException;

    void close(boolean force) throws ProxyCacheException;

    void complete() throws ProxyCacheException;

    boolean isCompleted();

    int read(byte[] buffer, long offset, int length) throws ProxyCacheException;
}
