/*
 * Connects the camera part of the live API to the engine wrapper. openCamera pushes zoom, flash,
 * auto-focus and the encoder size and frame rate from the current media profile, then starts the
 * preview; closeCamera stops it. Most methods first read the bind flag and engine into locals and
 * do nothing, or return false or a default, unless the part is bound and the engine is non-null.
 * cameraOpen changes only when startPreview or stopPreview returns zero, and it gates the
 * first-frame callback; onUnBind clears both it and the listener.
 */
package cn.alrebex.rtc.live.impl;

import android.view.SurfaceView;

import androidx.annotation.NonNull;

import cn.alrebex.rtc.agent.IStRtcEngine;
import cn.alrebex.rtc.live.api.StRtcVideoLive;
import cn.alrebex.rtc.live.api.StRtcVideoLiveCamera;
import cn.alrebex.rtc.live.api.constants.StRtcVideoLiveMediaProfile;
import cn.alrebex.rtc.live.api.data.StRtcVideoLiveBeautyFace;
import cn.alrebex.rtc.live.api.data.StRtcVideoLiveCameraInfo;
import cn.alrebex.rtc.live.api.data.StRtcVideoLiveConfig;
import cn.alrebex.rtc.live.utils.StRtcLiveLogUtil;

import com.mitabex.rtc.DingRtcEngine;

public class StRtcVideoLiveCameraImpl extends StRtcVideoLivePart implements StRtcVideoLiveCamera {

    /**
     * The profile openCamera applies. setMediaProfile replaces it only while bound.
     */
    private StRtcVideoLiveMediaProfile mediaProfile = StRtcVideoLiveMediaProfile.Media_720x1280P_20;
    private CameraListener cameraListener;
    /**
     * Marked volatile, so isCameraOpen and onFirstLocalVideoFrameDrawn see the latest value
     * written by openCamera, closeCamera or onUnBind, even from another thread.
     */
    volatile boolean cameraOpen;

    public StRtcVideoLiveCameraImpl(@NonNull StRtcVideoLive rtcVideoLive) {
        super(rtcVideoLive);
    }

    /**
     * Maps the boolean to the engine's front or rear direction for setCameraFront; false selects
     * rear.
     */
    private DingRtcEngine.DingEngineCameraCapturerConfiguration buildCameraCapturerConfiguration(boolean cameraFront) {
        DingRtcEngine.DingEngineCameraCapturerConfiguration configuration = new DingRtcEngine.DingEngineCameraCapturerConfiguration();
        if (cameraFront) {
            configuration.cameraDirection = DingRtcEngine.DingRtcCameraDirection.CAMERA_FRONT;
        } else {
            configuration.cameraDirection = DingRtcEngine.DingRtcCameraDirection.CAMERA_REAR;
        }
        return configuration;
    }

    /**
     * Copies the profile's width, height and fps into the encoder dimensions and frame rate.
     * openCamera and setMediaProfile both use it, so both apply the same mapping.
     */
    private DingRtcEngine.DingRtcVideoEncoderConfiguration buildVideoEncoderConfiguration(StRtcVideoLiveMediaProfile mediaProfile) {
        DingRtcEngine.DingRtcVideoEncoderConfiguration encoderConfiguration = new DingRtcEngine.DingRtcVideoEncoderConfiguration();
        encoderConfiguration.dimensions.width = mediaProfile.width;
        encoderConfiguration.dimensions.height = mediaProfile.height;
        encoderConfiguration.frameRate = mediaProfile.fps;
        return encoderConfiguration;
    }

    @Override
    public void bindLocalView(@NonNull SurfaceView surfaceView) {
        StRtcLiveLogUtil.logI("StRtcVideoLiveCameraImpl", "bindLocalView surfaceView = " + surfaceView);
        // The fields are copied into locals so that the check and the engine call use the same
        // values, even if unbinding changes the fields in between.
        boolean isBind = mIsBind;
        IStRtcEngine engine = mRtcEngine;
        if (isBind && engine != null) {
            DingRtcEngine.DingRtcVideoCanvas videoCanvas = new DingRtcEngine.DingRtcVideoCanvas();
            videoCanvas.view = surfaceView;
            // The result is only logged; a failed bind of the view is not reported to the caller.
            int r = engine.setLocalViewConfig(videoCanvas);
            StRtcLiveLogUtil.logI("StRtcVideoLiveCameraImpl", "bindLocalView engine.setLocalViewConfig result = " + r);
        }
    }

    @Override
    public boolean closeCamera() {
        StRtcLiveLogUtil.logI("StRtcVideoLiveCameraImpl", "closeCamera");
        boolean isBind = mIsBind;
        IStRtcEngine engine = mRtcEngine;
        if (isBind && engine != null) {
            int r = engine.stopPreview();
            StRtcLiveLogUtil.logI("StRtcVideoLiveCameraImpl", "closeCamera stopPreview = " + r);
            // Only zero counts as success. Any other code leaves cameraOpen unchanged, skips the
            // listener and returns false.
            if (r == 0) {
                // 立即改变
                cameraOpen = false;
                if (cameraListener != null) {
                    cameraListener.onCloseCamera(mRtcVideoLive);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isCameraFront() {
        boolean isBind = mIsBind;
        IStRtcEngine engine = mRtcEngine;
        // Defaults to true, so an unbound part, or any direction other than CAMERA_REAR, is
        // reported as front.
        boolean result = true;
        if (isBind && engine != null) {
            if (engine.getCurrentCameraDirection() == DingRtcEngine.DingRtcCameraDirection.CAMERA_REAR) {
                result = false;
            }
        }
        StRtcLiveLogUtil.logI("StRtcVideoLiveCameraImpl", "isCameraFront return " + result);
        return result;
    }

    @Override
    public boolean isCameraOpen() {
        StRtcLiveLogUtil.logI("StRtcVideoLiveCameraImpl", "isOpenCamera return " + cameraOpen);
        return cameraOpen;
    }

    @Override
    protected void onBind(@NonNull IStRtcEngine engine, @NonNull StRtcVideoLiveConfig config) {
        StRtcLiveLogUtil.logI("StRtcVideoLiveCameraImpl", "onBind");
    }

    public void onFirstLocalVideoFrameDrawn(int elapsed) {
        StRtcLiveLogUtil.logI("StRtcVideoLiveCameraImpl", "onFirstLocalVideoFrameDrawn elapsed " + elapsed + " mIsCameraOpen = " + cameraOpen);
        // The frame is forwarded only while cameraOpen is true, so a first-frame report that
        // arrives after closeCamera or onUnBind is dropped.
        if (cameraListener != null && cameraOpen) {
            cameraListener.onLocalVideoFrameDrawn(mRtcVideoLive, elapsed);
        }
    }

    @Override
    protected void onUnBind() {
        StRtcLiveLogUtil.logI("StRtcVideoLiveCameraImpl", "onUnBind");
        // The listener is cleared on unbind, so callers must set it again after binding anew.
        cameraListener = null;
        cameraOpen = false;
    }

    @Override
    public boolean openCamera(@NonNull StRtcVideoLiveCameraInfo cameraInfo) {
        StRtcLiveLogUtil.logI("StRtcVideoLiveCameraImpl", "openCamera : " + cameraInfo);
        boolean isBind = mIsBind;
        IStRtcEngine engine = mRtcEngine;
        if (isBind && engine != null) {
            // These settings are applied before startPreview. Their return values are not checked,
            // so only startPreview's result decides success.
            engine.setCameraZoom(cameraInfo.getCameraZoom());
            engine.setCameraFlash(cameraInfo.isFlash());
            engine.setCameraAutoFocusFaceModeEnabled(cameraInfo.isAutoFocus());
            // The stored profile is applied again on every open, so a profile set while bound
            // still holds after a close and reopen.
            engine.setVideoEncoderConfiguration(buildVideoEncoderConfiguration(mediaProfile));
            int r = engine.startPreview();
            StRtcLiveLogUtil.logI("StRtcVideoLiveCameraImpl", "openCamera startPreview = " + r);
            if (r == 0) {
                // 立即
                cameraOpen = true;
                if (cameraListener != null) {
                    cameraListener.onOpenCamera(mRtcVideoLive);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setBeautyFace(boolean beatyFaceOpen, StRtcVideoLiveBeautyFace beatyFaceOptions) {
        IStRtcEngine engine = mRtcEngine;
        StRtcLiveLogUtil.logI("StRtcVideoLiveCameraImpl", "setBeautyFace enable = " + beatyFaceOpen + " beautyFace = " + beatyFaceOptions);
        // Unlike the other engine calls here, this checks only that the engine is non-null, not
        // the bind flag.
        if (engine != null) {
            // Passing true with null options takes the else branch and turns beautification off,
            // just as passing false does.
            if (beatyFaceOpen && beatyFaceOptions != null) {
                DingRtcEngine.DingRtcBeautyFaceOptions options = new DingRtcEngine.DingRtcBeautyFaceOptions();
                options.enableSkinWhitening = beatyFaceOptions.isEnableSkinWhitening();
                options.enableSkinBuffing = beatyFaceOptions.isEnableSkinBuffing();
                options.skinWhitingFactor = beatyFaceOptions.getSkinWhitingFactor();
                options.skinBuffingFactor = beatyFaceOptions.getSkinBuffingFactor();
                options.skinSharpenFactor = beatyFaceOptions.getSkinSharpenFactor();
                options.resourcePath = "1";
                int r = engine.enableBeautyFace(true, options);
                StRtcLiveLogUtil.logI("StRtcVideoLiveCameraImpl", "setBeautyFace engine.enableBeautyFace true r = " + r + " beautyFace = " + beatyFaceOptions);
            } else {
                int r = engine.enableBeautyFace(false, null);
                StRtcLiveLogUtil.logI("StRtcVideoLiveCameraImpl", "setBeautyFace engine.enableBeautyFace false r = " + r);
            }
        }
    }

    @Override
    public void setCameraFront(boolean cameraFront) {
        StRtcLiveLogUtil.logI("StRtcVideoLiveCameraImpl", "setCameraFront cameraFront " + cameraFront);
        boolean isBind = mIsBind;
        IStRtcEngine engine = mRtcEngine;
        if (isBind && engine != null) {
            // Only the capture configuration changes; cameraOpen and the listener are not touched,
            // and the engine's return value is discarded.
            engine.setCameraCaptureConfiguration(buildCameraCapturerConfiguration(cameraFront));
        }
    }

    @Override
    public void setCameraListener(CameraListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    @Override
    public void setMediaProfile(StRtcVideoLiveMediaProfile mediaProfile) {
        StRtcLiveLogUtil.logI("StRtcVideoLiveCameraImpl", "setMediaProfile mediaProfile = " + mediaProfile);
        boolean isBind = mIsBind;
        IStRtcEngine engine = mRtcEngine;
        if (isBind && engine != null) {
            // Stored only while bound. When unbound the call is dropped entirely, and the next
            // openCamera uses the earlier profile.
            this.mediaProfile = mediaProfile;
            engine.setVideoEncoderConfiguration(buildVideoEncoderConfiguration(mediaProfile));
        }
    }

    @Override
    public void switchCamera() {
        StRtcLiveLogUtil.logI("StRtcVideoLiveCameraImpl", "switchCamera");
        boolean isBind = mIsBind;
        IStRtcEngine engine = mRtcEngine;
        if (isBind && engine != null) {
            // The result is only logged. isCameraFront asks the engine for the direction each
            // time, so it reflects the switch without any local state.
            int r = engine.switchCamera();
            StRtcLiveLogUtil.logI("StRtcVideoLiveCameraImpl", "switchCamera result = " + r);
        }

    }
}
