/*
 * Stand-in for com.alipay.android.phone.mobilecommon.multimedia.video.data.CameraParams (the
 * maker's multimedia SDK, a camera host; not served): the preview of an open camera as a canvas
 * source draws it. No camera runs here, so a params object holds no surface until one is set.
 */
package com.alipay.android.phone.mobilecommon.multimedia.video.data;

import android.graphics.SurfaceTexture;

public class CameraParams {
    private SurfaceTexture surfaceTexture;

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
    }

    /** The texture the camera preview is drawn into; null while no camera is open. */
    public SurfaceTexture surfaceTexture() {
        return surfaceTexture;
    }

    public boolean isEmptySurface() {
        return surfaceTexture == null;
    }
}
