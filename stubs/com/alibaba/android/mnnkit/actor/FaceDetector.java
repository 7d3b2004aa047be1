/*
 * Stand-in for the face kit's (MNN kit) face detector. The detector runs on the kit's native face
 * engine, a host that this copy does not have: creating an instance fails (no engine), as the kit
 * reports when its model cannot load, and a detector finds no faces.
 */
package com.alibaba.android.mnnkit.actor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.mnnkit.entity.FaceDetectionReport;
import com.alibaba.android.mnnkit.entity.MNNCVImageFormat;
import com.alibaba.android.mnnkit.entity.MNNFlipType;
import com.alibaba.android.mnnkit.intf.InstanceCreatedListener;

public class FaceDetector extends MNNKitBaseActor {

    public enum FaceDetectMode {
        MOBILE_DETECT_MODE_IMAGE,
        MOBILE_DETECT_MODE_VIDEO
    }

    public static class FaceDetectorCreateConfig {
        public FaceDetectMode mode = FaceDetectMode.MOBILE_DETECT_MODE_VIDEO;
    }

    public static void createInstanceAsync(Context context, FaceDetectorCreateConfig config,
            final InstanceCreatedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailed(-1, new Error("face engine not available"));
                }
            }
        });
    }

    public FaceDetectionReport[] inference(byte[] data, int width, int height, MNNCVImageFormat format,
            long detectConfig, int inAngle, int outAngle, MNNFlipType flipType) {
        return new FaceDetectionReport[0];
    }
}
