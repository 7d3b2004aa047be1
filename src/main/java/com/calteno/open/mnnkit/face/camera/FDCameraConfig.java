/*
 * Plain settings that FDCameraView reads for preview size choice, pixel format and frame delivery
 * rate.
 */
package com.calteno.open.mnnkit.face.camera;

public class FDCameraConfig {
    public int miniPreviewSize = 320;
    public int previewCallbackFrequence = 1;
    public int previewFormat = 17;
    public int previewHeight = 600;
    public int previewWidth = 600;
}
