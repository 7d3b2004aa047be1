/*
 * Receives FDCameraView's chosen preview size once per camera start, and then its throttled
 * preview frames.
 */
package com.calteno.open.mnnkit.face.camera;

public interface FDCameraPreviewCallback {
    void onPreviewFrame(byte[] data, int width, int height, int sensorOrientation);

    void onPreviewOptimalSize(int width, int height, int sensorOrientation, int displayDegrees);
}
