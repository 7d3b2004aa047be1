package com.alipay.mobile.antcamera.callbacks;

import android.graphics.Point;
import android.os.Bundle;

import com.alipay.mobile.antcamera.AntCameraInfoWrapper;

/**
 * Callbacks of the camera service.
 */
public final class ACCallbacks {

    private ACCallbacks() {
    }

    /** The camera opened (info describes the preview frames) or failed to open. */
    public interface PrepareCallback {
        void onPrepared(AntCameraInfoWrapper info);

        void onFailed(int code, String msg);
    }

    /** Camera events after opening (errors, disconnects). */
    public interface EventCallback {
        void onEvent(int code, String msg);
    }

    /** One preview frame. */
    public interface PreviewCallback {
        void onPreviewFrame(byte[] data, AntCameraInfoWrapper info);
    }

    /** Result of a focus request. */
    public interface FocusCallback {
        void onFocused(boolean success, AntCameraInfoWrapper info);
    }

    /** Taps (to focus) and pinches (1 spreads = zoom in, 2 pinches = zoom out) on the preview. */
    public interface GestureCallback {
        void onClick(Point point);

        void onZooming(int direction, Bundle extra);
    }
}
