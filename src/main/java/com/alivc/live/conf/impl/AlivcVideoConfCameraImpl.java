/*
 * Drives the local camera of a video conference through an RTC engine agent inherited from the
 * base part. Opening applies capture direction, zoom, flash, face autofocus and encoder settings,
 * starts preview, then unmutes the camera track, while closing or toggling mutes or unmutes that
 * same track. Every engine call is guarded by the bound flag and a non-null engine snapshot, so
 * before binding or after unbinding nothing happens and the boolean methods return false. A
 * successful mute change updates the open flag and notifies the listener with the owning
 * conference. Unbinding clears the remembered publish view, the listener and the open state.
 */
package com.alivc.live.conf.impl;

import androidx.annotation.NonNull;

import com.alivc.live.conf.constants.AlivcVideoConfMediaProfile;
import com.alivc.live.conf.constants.AlivcVideoConfRenderMode;
import com.alivc.live.conf.core.AlivcVideoConf;
import com.alivc.live.conf.core.AlivcVideoConfCamera;
import com.alivc.live.conf.data.AlivcVideoConfCameraConfig;
import com.alivc.live.conf.data.AlivcVideoConfConfig;
import com.alivc.live.conf.impl.agent.IAliRtcEngine;
import com.alivc.live.conf.listener.AlivcVideoConfCameraListener;
import com.alivc.live.conf.util.AlivcLogUtil;
import com.alivc.rtc.AliRtcEngine;

import org.webrtc.sdk.SophonSurfaceView;

/**
 * 功能描述: 摄像模块功能实现类
 */
public class AlivcVideoConfCameraImpl extends AlivcVideoConfPart implements AlivcVideoConfCamera {
    private final static String TAG = "AlivcVideoConfCameraImpl";
    /**
     * The engine reports success as 0; any other code leaves state untouched and the method
     * returns false.
     */
    private final static int RESULT_CODE_SUCCESS = 0;
    private AlivcVideoConfCameraListener mVideoConfCameraListener;
    private SophonSurfaceView mPublishView;
    /**
     * Set to true or false only after a successful mute call and cleared on unbind, so it reflects
     * the last accepted request rather than the engine's live state.
     */
    volatile boolean mIsCameraOpen = false;


    public AlivcVideoConfCameraImpl(@NonNull AlivcVideoConf alivcVideoConf) {
        super(alivcVideoConf);
    }


    @Override
    public boolean changeCamera(boolean openCamera) {
        AlivcLogUtil.logI(TAG, "changeCamera open = " + openCamera);
        // The field is copied into a local so the null check and the calls use the same reference.
        final IAliRtcEngine aliRtcEngine = this.mAliRtcEngine;
        if (mIsBind && aliRtcEngine != null) {
            // Opening means unmuting, so the flag is inverted: changeCamera(false) calls
            // muteLocalCamera(true, ...), and a result of 0 sets the flag false and fires
            // onCloseCamera.
            int result = aliRtcEngine.muteLocalCamera(!openCamera, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
            AlivcLogUtil.logI(TAG, "changeCamera result = " + result);
            if (result == RESULT_CODE_SUCCESS) {
                mIsCameraOpen = openCamera;
                // The listener is read once so the null check and the callback use the same
                // object.
                final AlivcVideoConfCameraListener listener = mVideoConfCameraListener;
                if (null != listener) {
                    if (openCamera) {
                        listener.onOpenCamera(mAlivcVideoConf);
                    } else {
                        listener.onCloseCamera(mAlivcVideoConf);
                    }
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean closeCamera() {
        AlivcLogUtil.logI(TAG, "closeCamera");
        final IAliRtcEngine aliRtcEngine = this.mAliRtcEngine;
        if (mIsBind && aliRtcEngine != null) {
            // Same effect as changeCamera(false).
            int result = aliRtcEngine.muteLocalCamera(true, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
            AlivcLogUtil.logI(TAG, "closeCamera result = " + result);
            if (result == RESULT_CODE_SUCCESS) {
                mIsCameraOpen = false;
                final AlivcVideoConfCameraListener listener = mVideoConfCameraListener;
                if (null != listener) {
                    listener.onCloseCamera(mAlivcVideoConf);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void closePreview() {
        AlivcLogUtil.logI(TAG, "closePreview");
        IAliRtcEngine aliRtcEngine = mAliRtcEngine;
        if (mIsBind && aliRtcEngine != null) {
            // Only logs; engine preview and the remembered publish view are left as they are.
            AlivcLogUtil.logV(TAG, "closePreview do nothing");
        }
    }

    @Override
    public boolean isCameraFont() {
        // Defaults to front when unbound; any engine direction other than rear counts as front.
        boolean isCameraFont = true;
        IAliRtcEngine aliRtcEngine = mAliRtcEngine;
        if (mIsBind && aliRtcEngine != null) {
            isCameraFont = aliRtcEngine.getCurrentCameraDirection() != AliRtcEngine.AliRtcCameraDirection.CAMERA_REAR;
        }
        AlivcLogUtil.logI(TAG, "isCameraFont return " + isCameraFont);
        return isCameraFont;
    }

    @Override
    public boolean isCameraOpen() {
        AlivcLogUtil.logI(TAG, "isOpenCamera return " + mIsCameraOpen);
        return mIsCameraOpen;
    }


    @Override
    protected void onBind(@NonNull IAliRtcEngine agent, @NonNull AlivcVideoConfConfig conf) {
        // Nothing is configured at bind time; camera settings are pushed on each openCamera call.
        AlivcLogUtil.logI(TAG, "onBind");
    }


    @Override
    protected void onUnBind() {
        AlivcLogUtil.logI(TAG, "onUnBind");
        // The listener is dropped too, so callers must set it again after rebinding.
        mPublishView = null;
        mVideoConfCameraListener = null;
        mIsCameraOpen = false;
    }


    @Override
    public boolean openCamera(@NonNull AlivcVideoConfCameraConfig config) {
        AlivcLogUtil.logI(TAG, "openCamera : " + config);
        final IAliRtcEngine aliRtcEngine = this.mAliRtcEngine;
        if (mIsBind && aliRtcEngine != null) {
            // Capture and encoder settings are pushed before preview starts and before the track
            // is unmuted.
            aliRtcEngine.setCameraCapturerConfiguration(coverConfiguration(config.isCameraFont()));
            aliRtcEngine.setCameraZoom(config.getCameraZoom());
            aliRtcEngine.setCameraFlash(config.isFlash());
            aliRtcEngine.setCameraAutoFocusFaceModeEnabled(config.isAutoFocus());
            aliRtcEngine.setVideoEncoderConfiguration(coverMediaProfile(config.getMediaProfile()));
            // The startPreview result is only logged; success depends solely on the unmute result
            // below.
            AlivcLogUtil.logI(TAG, "openCamera startPreview = " + aliRtcEngine.startPreview());
            int result = aliRtcEngine.muteLocalCamera(false, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
            AlivcLogUtil.logI(TAG, "openCamera result = " + result);
            if (result == RESULT_CODE_SUCCESS) {
                mIsCameraOpen = true;
                final AlivcVideoConfCameraListener listener = mVideoConfCameraListener;
                if (null != listener) {
                    listener.onOpenCamera(mAlivcVideoConf);
                }
                return true;
            }
        }
        return false;
    }


    @Override
    public void openPreview(@NonNull SophonSurfaceView publishView) {
        // Uses auto render mode by default.
        openPreview(publishView, AlivcVideoConfRenderMode.Render_Mode_Auto);
    }


    @Override
    public void setVideoConfCameraListener(AlivcVideoConfCameraListener listener) {
        // Passing null silences the open and close callbacks.
        mVideoConfCameraListener = listener;
    }


    @Override
    public void switchCamera() {
        AlivcLogUtil.logI(TAG, "switchCamera");
        IAliRtcEngine aliRtcEngine = mAliRtcEngine;
        if (mIsBind && aliRtcEngine != null) {
            // The result is only logged; the open flag and listener are untouched, and
            // isCameraFont reads the new direction from the engine.
            int result = aliRtcEngine.switchCamera();
            AlivcLogUtil.logI(TAG, "switchCamera result = " + result);
        }
    }


    @Override
    public void updateDisplayWindow(@NonNull SophonSurfaceView displayView, @NonNull AlivcVideoConfRenderMode mode) {
        AlivcLogUtil.logI(TAG, "updateDisplayWindow surfaceView = " + displayView + " renderMode = " + mode);
        IAliRtcEngine aliRtcEngine = mAliRtcEngine;
        if (mIsBind && aliRtcEngine != null) {
            AliRtcEngine.AliRtcVideoCanvas videoCanvas = new AliRtcEngine.AliRtcVideoCanvas();
            // Maps by ordinal, so the Nth conference render mode selects the Nth engine render
            // mode; both enums must keep the same order, and a larger ordinal than the engine enum
            // has would throw ArrayIndexOutOfBoundsException.
            videoCanvas.renderMode = AliRtcEngine.AliRtcRenderMode.values()[mode.ordinal()];
            videoCanvas.view = displayView;
            // Reference comparison: only the exact view last given to openPreview is reconfigured,
            // and any other view is logged and ignored.
            if (mPublishView == displayView) {
                AlivcLogUtil.logI(TAG, "updateDisplayWindow is publish view.");
                aliRtcEngine.setLocalViewConfig(videoCanvas, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
            } else {
                AlivcLogUtil.logW(TAG, "updateDisplayWindow is not publish view.");
            }
        }
    }


    @Override
    public void openPreview(@NonNull SophonSurfaceView publishView, @NonNull AlivcVideoConfRenderMode mode) {
        AlivcLogUtil.logI(TAG, "openPreview publishView = " + publishView + " renderMode = " + mode);
        // Stored before the bind check, so even when unbound the view is remembered and later
        // updateDisplayWindow calls can match it.
        this.mPublishView = publishView;
        IAliRtcEngine aliRtcEngine = mAliRtcEngine;
        if (mIsBind && aliRtcEngine != null) {
            AliRtcEngine.AliRtcVideoCanvas videoCanvas = new AliRtcEngine.AliRtcVideoCanvas();
            videoCanvas.view = publishView;
            // Same ordinal mapping as in updateDisplayWindow.
            videoCanvas.renderMode = AliRtcEngine.AliRtcRenderMode.values()[mode.ordinal()];
            aliRtcEngine.setLocalViewConfig(videoCanvas, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
            AlivcLogUtil.logI(TAG, "openPreview mAliRtcEngine.setLocalViewConfig");
        }
    }


    /**
     * Copies only width, height and frame rate from the profile; other encoder fields keep the
     * values a new configuration object starts with.
     */
    private AliRtcEngine.AliRtcVideoEncoderConfiguration coverMediaProfile(AlivcVideoConfMediaProfile mediaProfile) {
        AliRtcEngine.AliRtcVideoEncoderConfiguration videoEncoderConfiguration = new AliRtcEngine.AliRtcVideoEncoderConfiguration();
        videoEncoderConfiguration.dimensions.width = mediaProfile.getWidth();
        videoEncoderConfiguration.dimensions.height = mediaProfile.getHeight();
        videoEncoderConfiguration.frameRate = mediaProfile.getFPS();
        return videoEncoderConfiguration;
    }


    /**
     * true selects the front camera and false the rear camera, mirroring the check in
     * isCameraFont.
     */
    private AliRtcEngine.AliEngineCameraCapturerConfiguration coverConfiguration(boolean cameraFront) {
        AliRtcEngine.AliEngineCameraCapturerConfiguration aliEngineCameraCapturerConfiguration = new AliRtcEngine.AliEngineCameraCapturerConfiguration();
        if (cameraFront) {
            aliEngineCameraCapturerConfiguration.cameraDirection = AliRtcEngine.AliRtcCameraDirection.CAMERA_FRONT;
        } else {
            aliEngineCameraCapturerConfiguration.cameraDirection = AliRtcEngine.AliRtcCameraDirection.CAMERA_REAR;
        }
        return aliEngineCameraCapturerConfiguration;
    }
}
