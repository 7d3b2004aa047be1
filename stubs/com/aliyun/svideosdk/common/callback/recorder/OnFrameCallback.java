/*
 * Stand-in for com.aliyun.svideosdk.common.callback.recorder.OnFrameCallback (the maker's short-video SDK; not served).
 */
package com.aliyun.svideosdk.common.callback.recorder;

import android.hardware.Camera;

import java.util.List;

public interface OnFrameCallback {
    Camera.Size onChoosePreviewSize(List<Camera.Size> sizes, Camera.Size preferred);

    void onFrameBack(byte[] data, int width, int height, Camera.CameraInfo info);

    void openFailed();
}
