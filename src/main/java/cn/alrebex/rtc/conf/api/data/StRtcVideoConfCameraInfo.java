/*
 * Carries the camera settings that the camera implementation reads in openCamera, which applies
 * zoom, flash, face auto focus and direction to the engine before it starts preview.
 */
package cn.alrebex.rtc.conf.api.data;

/**
 * 摄像头信息
 */
public class StRtcVideoConfCameraInfo {

    /**
     * 相机方向
     */
    private boolean cameraFront;

    /**
     * 相机缩放
     */
    private float cameraZoom;

    /**
     * 相机自动人脸模式
     */
    private boolean autoFocus;

    /**
     * 闪光灯
     */
    private boolean flash;


    /**
     * The defaults describe a front camera at zoom 1 with face auto focus on and flash off, so a
     * fresh instance passed straight to openCamera opens the front camera unzoomed.
     */
    public StRtcVideoConfCameraInfo() {
        cameraFront = true;
        cameraZoom = 1;
        autoFocus = true;
        flash = false;
    }

    public float getCameraZoom() {
        return cameraZoom;
    }

    public boolean isAutoFocus() {
        return autoFocus;
    }

    public boolean isCameraFront() {
        return cameraFront;
    }

    public boolean isFlash() {
        return flash;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    public void setCameraFront(boolean cameraFront) {
        this.cameraFront = cameraFront;
    }

    /**
     * No range check is made here, and openCamera passes the value to the engine unchanged.
     */
    public void setCameraZoom(float cameraZoom) {
        this.cameraZoom = cameraZoom;
    }

    public void setFlash(boolean flash) {
        this.flash = flash;
    }

    @Override
    public String toString() {
        return "StRtcVideoConfCameraInfo{" +
                "isCameraFront=" + cameraFront +
                ", cameraZoom=" + cameraZoom +
                ", isAutoFocus=" + autoFocus +
                ", isFlash=" + flash +
                '}';
    }
}
