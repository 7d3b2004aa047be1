/*
 * Mutable camera settings that StRtcVideoLiveCameraImpl.openCamera reads once, pushing zoom, flash
 * and auto-focus to the engine before it starts the preview. Changing this object afterwards has
 * no effect until openCamera runs again.
 */
package cn.alrebex.rtc.live.api.data;

public class StRtcVideoLiveCameraInfo {

    /**
     * Defaults are zoom 1.0, auto-focus on and flash off.
     */
    private float cameraZoom = 1.0F;
    private boolean autoFocus = true;
    private boolean flash = false;

    public float getCameraZoom() {
        return cameraZoom;
    }

    public boolean isAutoFocus() {
        return autoFocus;
    }

    public boolean isFlash() {
        return flash;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    public void setCameraZoom(float cameraZoom) {
        this.cameraZoom = cameraZoom;
    }

    public void setFlash(boolean flash) {
        this.flash = flash;
    }

    @Override
    public String toString() {
        return "StRtcVideoLiveCameraInfo{" +
                "cameraZoom=" + cameraZoom +
                ", isAutoFocus=" + autoFocus +
                ", isFlash=" + flash +
                '}';
    }
}
