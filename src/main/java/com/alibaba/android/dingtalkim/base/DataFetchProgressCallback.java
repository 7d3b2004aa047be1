package com.alibaba.android.dingtalkim.base;

/**
 * Lets a page that embeds a data fragment (e.g. IMInterface.getBusinessFragment) follow the
 * fragment's data loading.
 */
public interface DataFetchProgressCallback {
    /** @param progress 0..100; 100 when loading finished */
    void onProgress(int progress);
}
