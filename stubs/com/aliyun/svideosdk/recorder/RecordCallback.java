/*
 * Stand-in for com.aliyun.svideosdk.recorder.RecordCallback (the maker's short-video SDK; not served).
 */
package com.aliyun.svideosdk.recorder;

import android.graphics.Bitmap;

public interface RecordCallback {
    void onClipComplete(boolean validClip, long clipDuration);

    void onFinish(String outputPath);

    void onProgress(long duration);

    void onMaxDuration();

    void onError(int errorCode);

    void onInitReady();

    void onPictureBack(Bitmap bitmap);

    void onPictureDataBack(byte[] data);
}
