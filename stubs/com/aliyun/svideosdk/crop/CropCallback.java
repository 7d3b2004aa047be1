/*
 * Stand-in for com.aliyun.svideosdk.crop.CropCallback (the maker's short-video SDK; not served).
 */
package com.aliyun.svideosdk.crop;

public interface CropCallback {
    void onProgress(int progress);

    void onError(int errorCode);

    void onComplete(long duration);

    void onCancelComplete();
}
