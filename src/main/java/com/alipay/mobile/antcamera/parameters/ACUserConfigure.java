package com.alipay.mobile.antcamera.parameters;

import android.graphics.Point;
import android.hardware.Camera;

/**
 * What the user of the camera asks for: which camera (facing), the display orientation of the
 * screen it previews on, the screen size, and whether frames are delivered.
 */
public class ACUserConfigure {
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int displayOrientation;
    private Point screenSize;

    public int getCameraFacing() {
        return cameraFacing;
    }

    public void setCameraFacing(int cameraFacing) {
        this.cameraFacing = cameraFacing;
    }

    public int getDisplayOrientation() {
        return displayOrientation;
    }

    public void setDisplayOrientation(int displayOrientation) {
        this.displayOrientation = displayOrientation;
    }

    public Point getScreenSize() {
        return screenSize;
    }

    public void setScreenSize(Point screenSize) {
        this.screenSize = screenSize;
    }

    @Override
    public String toString() {
        return "ACUserConfigure{facing=" + cameraFacing + ", orientation=" + displayOrientation + ", screen=" + screenSize + "}";
    }
}
