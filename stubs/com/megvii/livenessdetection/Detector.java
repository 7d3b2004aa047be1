/*
 * Stand-in for com.megvii.livenessdetection.Detector (Megvii liveness SDK, a vendor face-check host;
 * not served). The face model runs in the vendor's native library, which is not part of this build:
 * init answers false, so callers report the detector as unavailable; frames fed anyway are passed
 * to the listener as frames without a face.
 */
package com.megvii.livenessdetection;

import android.content.Context;

public class Detector {

    public enum DetectionType {
        NONE, AIMLESS, BLINK, MOUTH, POS_PITCH, POS_YAW, DONE
    }

    public enum DetectionFailedType {
        ACTIONBLEND, NOTVIDEO, TIMEOUT, MASK, FACENOTCONTINUOUS, TOOMANYFACELOST, FACELOSTNOTCONTINUOUS
    }

    public interface DetectionListener {
        DetectionType onDetectionSuccess(DetectionFrame frame);

        void onDetectionFailed(DetectionFailedType failureType);

        void onFrameDetected(long timestamp, DetectionFrame frame);
    }

    private final DetectionConfig config;
    private DetectionListener listener;
    private DetectionType type = DetectionType.NONE;
    private boolean released;

    public Detector(Context context, DetectionConfig config) {
        this.config = config;
    }

    public void setDetectionListener(DetectionListener listener) {
        this.listener = listener;
    }

    public void changeDetectionType(DetectionType type) {
        this.type = type;
    }

    public DetectionType getDetectionType() {
        return type;
    }

    public void reset() {
        released = false;
    }

    /** The native face model is not available here. */
    public boolean init(Context context, byte[] model, String license) {
        return false;
    }

    public void doDetection(byte[] yuvData, int width, int height, int orientation) {
        if (released || listener == null) {
            return;
        }
        listener.onFrameDetected(System.currentTimeMillis(), new DetectionFrame(yuvData, width, height, null, null));
    }

    public void release() {
        released = true;
        listener = null;
    }
}
