/*
 * Plain settings bean for opening the local camera: lens facing, zoom, autofocus, flash and the
 * capture media profile. Setters store values as given, with no range or null checks, and the
 * defaults set on the fields hold until a setter runs.
 */
package com.alivc.live.conf.data;

import com.alivc.live.conf.constants.AlivcVideoConfMediaProfile;

/**
 * 本地设备Camera参数设置。摄像头打开的大小和最终推流出去的视频大小不是一个管理逻辑。
 */
public class AlivcVideoConfCameraConfig {

    /**
     * 是否是前置摄像头, 默认是前置摄像头
     */
    private boolean mIsCameraFont = true;

    /**
     * 摄像头缩放比例
     */
    private float mCameraZoom = 1.0f;

    /**
     * 摄像头自动对焦的标识，true: （默认）开启相机的自动对焦功能，false： 关闭相机的自动对焦功能
     */
    private boolean mIsAutoFocus = true;

    /**
     * 闪光灯开关
     */
    private boolean mIsFlash = false;

    /**
     * 本地摄像头的配置类型名称
     */
    private AlivcVideoConfMediaProfile mMediaProfile = AlivcVideoConfMediaProfile.Media_Profile_1280x720P_15;

    /**
     * Returns true for the front camera, which is the default.
     */
    public boolean isCameraFont() {
        return mIsCameraFont;
    }

    public void setCameraFont(boolean cameraFont) {
        mIsCameraFont = cameraFont;
    }

    public float getCameraZoom() {
        return mCameraZoom;
    }

    /**
     * Stored without validation; 1.0f is the default, and no bound on the value is applied here.
     */
    public void setCameraZoom(float cameraZoom) {
        mCameraZoom = cameraZoom;
    }

    public boolean isAutoFocus() {
        return mIsAutoFocus;
    }

    public void setAutoFocus(boolean autoFocus) {
        mIsAutoFocus = autoFocus;
    }

    public boolean isFlash() {
        return mIsFlash;
    }

    public void setFlash(boolean flash) {
        mIsFlash = flash;
    }

    public AlivcVideoConfMediaProfile getMediaProfile() {
        return mMediaProfile;
    }

    /**
     * Null is accepted and overwrites the Media_Profile_1280x720P_15 default.
     */
    public void setMediaProfile(AlivcVideoConfMediaProfile mediaProfile) {
        mMediaProfile = mediaProfile;
    }

    /**
     * Lists all five fields, for logging.
     */
    @Override
    public String toString() {
        return "AlivcVideoConfCameraConfig{" +
                "mIsCameraFont=" + mIsCameraFont +
                ", mCameraZoom=" + mCameraZoom +
                ", mIsAutoFocus=" + mIsAutoFocus +
                ", mIsFlash=" + mIsFlash +
                ", mMediaProfile=" + mMediaProfile +
                '}';
    }
}
