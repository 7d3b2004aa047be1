/*
 * Stand-in for com.aliyun.svideosdk.common.AliyunIThumbnailFetcher (the maker's short-video SDK; not served).
 */
package com.aliyun.svideosdk.common;

import android.graphics.Bitmap;

import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode;

public interface AliyunIThumbnailFetcher {
    enum CropMode {
        TopOrLeft, Mediate, BottomOrRight
    }

    interface OnThumbnailCompletion {
        void onThumbnailReady(Bitmap frameBitmap, long timeMs, int index);

        void onError(int errorCode);
    }

    int addVideoSource(String path, long inPointMs, long outPointMs, long overlapMs);

    int setParameters(int width, int height, CropMode cropMode, VideoDisplayMode displayMode, int cacheSize);

    int requestThumbnailImage(long[] timestamps, OnThumbnailCompletion completion);

    long getTotalDuration();

    void release();
}
