/*
 * Drives the local camera through the engine. openCamera pushes zoom, flash, face auto focus,
 * direction and the stored encoder profile, then starts preview and unmutes, and closeCamera stops
 * preview and mutes. Each call acts only while the inherited bind flag is set and the engine is
 * non-null. cameraOpen flips only when the mute or unmute call returns 0, and the optional
 * listener hears about open, close and the first drawn frame.
 */
package cn.alrebex.rtc.conf.impl;

import android.view.SurfaceView;

import androidx.annotation.NonNull;

import cn.alrebex.rtc.agent.IStRtcEngine;
import cn.alrebex.rtc.conf.api.StRtcVideoConf;
import cn.alrebex.rtc.conf.api.StRtcVideoConfCamera;
import cn.alrebex.rtc.conf.api.constants.StRtcVideoConfMediaProfile;
import cn.alrebex.rtc.conf.api.data.StRtcVideoConfCameraInfo;
import cn.alrebex.rtc.conf.api.data.StRtcVideoConfConfig;
import cn.alrebex.rtc.conf.utils.StRtcConfLogUtil;

import com.mitabex.rtc.DingRtcEngine;

/**
 * 摄像头通信实例实现
 */
public class StRtcVideoConfCameraImpl extends StRtcVideoConfPart implements StRtcVideoConfCamera {

    private static final String TAG = "StRtcVideoConfCameraImpl";

    /**
     * 视频编码档案
     */
    private StRtcVideoConfMediaProfile mediaProfile;

    /**
     * 摄像头是否已经开启
     */
    volatile boolean cameraOpen;

    /**
     * 摄像头状态监听
     */
    private CameraListener cameraListener;

    /**
     * Media_720x1280P_15 is the profile openCamera applies unless setMediaProfile succeeds first.
     * The camera starts marked closed.
     */
    public StRtcVideoConfCameraImpl(@NonNull StRtcVideoConf mRtcVideoConf) {
        super(mRtcVideoConf);
        this.mediaProfile = StRtcVideoConfMediaProfile.Media_720x1280P_15;
        this.cameraOpen = false;
    }

    /**
     * Builds a capture configuration that sets only a direction: true selects the front camera and
     * false the rear.
     */
    private DingRtcEngine.DingEngineCameraCapturerConfiguration createCameraCapturerConfiguration(boolean cameraFront) {
        DingRtcEngine.DingEngineCameraCapturerConfiguration dingEngineCameraCapturerConfiguration = new DingRtcEngine.DingEngineCameraCapturerConfiguration();
        if (cameraFront) {
            dingEngineCameraCapturerConfiguration.cameraDirection = DingRtcEngine.DingRtcCameraDirection.CAMERA_FRONT;
        } else {
            dingEngineCameraCapturerConfiguration.cameraDirection = DingRtcEngine.DingRtcCameraDirection.CAMERA_REAR;
        }
        return dingEngineCameraCapturerConfiguration;
    }

    /**
     * Hands the view to the engine as the local canvas. The result is only logged, and nothing
     * happens while unbound.
     */
    public void bindLocalView(@NonNull SurfaceView surfaceView) {
        StRtcConfLogUtil.logI(TAG, "bindLocalView surfaceView = " + surfaceView);
        final boolean isBind = this.mIsBind;
        final IStRtcEngine engine = this.mRtcEngine;
        if (isBind && engine != null) {
            DingRtcEngine.DingRtcVideoCanvas dingRtcVideoCanvas = new DingRtcEngine.DingRtcVideoCanvas();
            dingRtcVideoCanvas.view = surfaceView;
            int result = engine.setLocalViewConfig(dingRtcVideoCanvas);
            StRtcConfLogUtil.logI(TAG, "bindLocalView engine.setLocalViewConfig result = " + result);
        }
    }

    public boolean closeCamera() {
        StRtcConfLogUtil.logI(TAG, "closeCamera");
        final boolean isBind = this.mIsBind;
        final IStRtcEngine engine = this.mRtcEngine;
        if (isBind && engine != null) {
            // Preview is stopped before muting. Only the mute result decides success, so a failed
            // stop followed by a successful mute still returns true and fires onCloseCamera.
            int stopPreviewResult = engine.stopPreview();
            StRtcConfLogUtil.logI(TAG, "closeCamera stopPreview result = " + stopPreviewResult);
            int muteResult = engine.muteLocalCamera(true);
            StRtcConfLogUtil.logI(TAG, "closeCamera muteLocalCamera_true result = " + muteResult);
            if (muteResult == 0) {
                this.cameraOpen = false;
                final CameraListener listener = this.cameraListener;
                if (listener != null) {
                    listener.onCloseCamera(mRtcVideoConf);
                }
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Copies width, height and fps into a fresh encoder configuration, and its other settings keep
     * their defaults. A null profile throws NullPointerException.
     */
    public DingRtcEngine.DingRtcVideoEncoderConfiguration coverMediaProfile(StRtcVideoConfMediaProfile mediaProfile) {
        DingRtcEngine.DingRtcVideoEncoderConfiguration encoderConfiguration = new DingRtcEngine.DingRtcVideoEncoderConfiguration();
        encoderConfiguration.dimensions.width = mediaProfile.width;
        encoderConfiguration.dimensions.height = mediaProfile.height;
        encoderConfiguration.frameRate = mediaProfile.fps;
        return encoderConfiguration;
    }

    public boolean isCameraFront() {
        boolean cameraFront;
        final IStRtcEngine engine = this.mRtcEngine;
        final boolean isBind = this.mIsBind;
        if (isBind && engine != null) {
            // Any direction other than rear counts as front. While unbound the answer is front,
            // which matches the CameraInfo default.
            cameraFront = engine.getCurrentCameraDirection() != DingRtcEngine.DingRtcCameraDirection.CAMERA_REAR;
        } else {
            cameraFront = true;
        }
        StRtcConfLogUtil.logI(TAG, "isCameraFront return " + cameraFront);
        return cameraFront;
    }

    /**
     * Returns the flag instead of querying the engine. It is true only between a successful
     * openCamera and the next successful closeCamera or onUnBind.
     */
    public boolean isCameraOpen() {
        StRtcConfLogUtil.logI(TAG, "isOpenCamera return " + cameraOpen);
        return this.cameraOpen;
    }

    protected void onBind(@NonNull IStRtcEngine engine, @NonNull StRtcVideoConfConfig config) {
        StRtcConfLogUtil.logI(TAG, "onBind");
    }

    public void onFirstLocalVideoFrameDrawn(int elapsed) {
        StRtcConfLogUtil.logI(TAG, "onFirstLocalVideoFrameDrawn elapsed " + elapsed + " mIsCameraOpen = " + this.cameraOpen);
        final CameraListener listener = this.cameraListener;
        // The callback fires only while cameraOpen is true, so a frame drawn after close, or
        // before a successful open, is logged but not reported.
        if (listener != null && this.cameraOpen) {
            listener.onLocalVideoFrameDrawn(mRtcVideoConf, elapsed);
        }
    }

    @Override
    protected void onUnBind() {
        StRtcConfLogUtil.logI(TAG, "onUnBind");
        // The listener is cleared here, so it must be set again after the next bind for events to
        // keep arriving.
        this.cameraListener = null;
        this.cameraOpen = false;
    }

    public boolean openCamera(@NonNull StRtcVideoConfCameraInfo cameraInfo) {
        StRtcConfLogUtil.logI(TAG, "openCamera : " + cameraInfo);

        final IStRtcEngine engine = this.mRtcEngine;
        final boolean isBind = this.mIsBind;
        if (isBind && engine != null) {

            // The results of these three setters are ignored, so a rejected zoom, flash or focus
            // value does not stop the camera from opening.
            engine.setCameraZoom(cameraInfo.getCameraZoom());

            engine.setCameraFlash(cameraInfo.isFlash());

            engine.setCameraAutoFocusFaceModeEnabled(cameraInfo.isAutoFocus());

            engine.setCameraCaptureConfiguration(createCameraCapturerConfiguration(cameraInfo.isCameraFront()));

            // The stored profile is applied again on every open, so a profile set while bound is
            // kept across close and reopen.
            engine.setVideoEncoderConfiguration(coverMediaProfile(mediaProfile));

            int startPreviewResult = engine.startPreview();
            StRtcConfLogUtil.logI(TAG, "openCamera startPreview result = " + startPreviewResult);

            // As in closeCamera, only the unmute result decides success. On a non-zero result the
            // method returns false and cameraOpen keeps its previous value.
            int result = engine.muteLocalCamera(false);
            StRtcConfLogUtil.logI(TAG, "openCamera muteLocalCamera_false result = " + result);
            if (result == 0) {
                this.cameraOpen = true;
                final CameraListener listener = this.cameraListener;
                if (listener != null) {
                    listener.onOpenCamera(mRtcVideoConf);
                }
                return true;
            }
        }
        return false;
    }

    public void setCameraListener(CameraListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    /**
     * While unbound the profile is not stored either, so a later openCamera still uses the
     * previous profile.
     */
    public void setMediaProfile(StRtcVideoConfMediaProfile mediaProfile) {
        StRtcConfLogUtil.logI(TAG, "setMediaProfile mediaProfile = " + mediaProfile);
        final IStRtcEngine engine = this.mRtcEngine;
        final boolean isBind = this.mIsBind;
        if (isBind && engine != null) {
            this.mediaProfile = mediaProfile;
            engine.setVideoEncoderConfiguration(coverMediaProfile(mediaProfile));
        }
    }

    @Override
    public void switchCamera() {
        StRtcConfLogUtil.logI(TAG, "switchCamera");
        final IStRtcEngine engine = this.mRtcEngine;
        final boolean isBind = this.mIsBind;
        if (isBind && engine != null) {
            // Switches only on the engine side and logs the result. No flag here is updated, so
            // isCameraFront is the way to read the new direction.
            int result = engine.switchCamera();
            StRtcConfLogUtil.logI(TAG, "switchCamera result = " + result);
        }
    }
}
