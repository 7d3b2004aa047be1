/*
 * Immutable snapshot that AntCameraManager.infoOf builds for the prepare, preview and focus
 * callbacks: facing and orientation come from Camera.CameraInfo, and the frame size and format
 * from the camera's preview parameters at that moment.
 */
package com.alipay.mobile.antcamera;

/**
 * What the camera reports with its callbacks: which camera is open and the size and format of its
 * preview frames.
 */
public class AntCameraInfoWrapper {

    /**
     * The format is the int from Camera.Parameters.getPreviewFormat.
     */
    public static class FrameInfo {
        private final int width;
        private final int height;
        private final int format;

        public FrameInfo(int width, int height, int format) {
            this.width = width;
            this.height = height;
            this.format = format;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getFormat() {
            return format;
        }

        @Override
        public String toString() {
            // Prints width, "x", height, "@" and the format number.
            return width + "x" + height + "@" + format;
        }
    }

    /**
     * The orientation is the sensor's mounting angle from CameraInfo, not the display orientation
     * set on the camera.
     */
    private final int cameraFacing;
    private final int orientation;
    /**
     * Null when the camera reported no preview size.
     */
    private final FrameInfo frameInfo;

    public AntCameraInfoWrapper(int cameraFacing, int orientation, FrameInfo frameInfo) {
        this.cameraFacing = cameraFacing;
        this.orientation = orientation;
        this.frameInfo = frameInfo;
    }

    public int getCameraFacing() {
        return cameraFacing;
    }

    public int getOrientation() {
        return orientation;
    }

    public FrameInfo getFrameInfo() {
        return frameInfo;
    }

    @Override
    public String toString() {
        return "AntCameraInfoWrapper{facing=" + cameraFacing + ", orientation=" + orientation + ", frame=" + frameInfo + "}";
    }
}
