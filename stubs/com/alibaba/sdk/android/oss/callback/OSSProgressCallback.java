/*
 * Stand-in for the Aliyun OSS Android SDK (object storage; the maker's cloud storage host, not
 * fetched). Receives the bytes moved so far of a transfer.
 */
package com.alibaba.sdk.android.oss.callback;

public interface OSSProgressCallback<T> {
    void onProgress(T request, long currentSize, long totalSize);
}
