package com.alibaba.doraemon.request;

import java.io.InputStream;

/**
 * Storage a request reads its response from before going to the network, and saves the
 * downloaded body to.
 */
public interface CacheClient {
    Response onReadData(Request request);

    boolean onRemoveData(Request request);

    boolean onSaveData(Request request, InputStream in, long length, byte[] cacheDescription);

    boolean onSaveSegmentData(Request request, long length, InputStream in, boolean isLast, byte[] cacheDescription);
}
