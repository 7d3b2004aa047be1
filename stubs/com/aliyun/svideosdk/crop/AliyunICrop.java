/*
 * Stand-in for com.aliyun.svideosdk.crop.AliyunICrop (the maker's short-video SDK; not served).
 */
package com.aliyun.svideosdk.crop;

public interface AliyunICrop {
    void setCropParam(CropParam param);

    void setCropCallback(CropCallback callback);

    int startCrop();

    void cancel();

    void dispose();
}
