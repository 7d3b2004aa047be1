/*
 * Forwards each IAliRtcEngine call unchanged to the one AliRtcEngine given at construction and
 * returns whatever the engine returns, with no checks, caching or ordering of its own. Its only
 * state is that engine reference, so any call order the SDK needs must be kept by the caller.
 * Because each method is a one-line delegation, adding a method to the interface means adding a
 * matching forwarder here.
 */
package com.alivc.live.conf.impl.agent;

import com.alivc.rtc.AliRtcAuthInfo;
import com.alivc.rtc.AliRtcEngine;

public class IAliRtcEngineImpl implements IAliRtcEngine {
    /**
     * Final, so one wrapper always drives the same engine; this class never replaces or releases
     * it, so the engine's lifecycle stays with whoever created it.
     */
    private final AliRtcEngine mAliRtcEngine;
    /**
     * Stores the engine without a null check; passing null succeeds here and fails with a
     * NullPointerException on the first forwarded call.
     */
    public IAliRtcEngineImpl(AliRtcEngine mAliRtcEngine){
        this.mAliRtcEngine = mAliRtcEngine;
    }

    @Override
    public int enableSpeakerphone(boolean enable) {
        return mAliRtcEngine.enableSpeakerphone(enable);
    }

    @Override
    public AliRtcEngine.AliRtcCameraDirection getCurrentCameraDirection() {
        return mAliRtcEngine.getCurrentCameraDirection();
    }

    @Override
    public int joinChannel(AliRtcAuthInfo authInfo, String nickName) {
        return mAliRtcEngine.joinChannel(authInfo, nickName);
    }

    @Override
    public int leaveChannel() {
        return mAliRtcEngine.leaveChannel();
    }

    public int muteLocalCamera(boolean muted, AliRtcEngine.AliRtcVideoTrack track){
        return mAliRtcEngine.muteLocalCamera(muted,track);
    }

    @Override
    public int muteLocalMic(boolean muted, AliRtcEngine.AliRtcMuteLocalAudioMode localAudioMode) {
        return mAliRtcEngine.muteLocalMic(muted, localAudioMode);
    }
    @Override
    public int publishLocalAudioStream(boolean enabled) {
        return mAliRtcEngine.publishLocalAudioStream(enabled);
    }
    @Override
    public int publishLocalDualStream(boolean enabled) {
        return mAliRtcEngine.publishLocalDualStream(enabled);
    }

    @Override
    public int publishLocalVideoStream(boolean enable) {
        return mAliRtcEngine.publishLocalVideoStream(enable);
    }

    @Override
    public void registerVideoSampleObserver(AliRtcEngine.AliRtcVideoObserver aliRtcVideoObserver) {
        mAliRtcEngine.registerVideoSampleObserver(aliRtcVideoObserver);
    }

    @Override
    public boolean setCameraAutoFocusFaceModeEnabled(boolean enable) {
        return mAliRtcEngine.setCameraAutoFocusFaceModeEnabled(enable);
    }

    @Override
    public int setCameraCapturerConfiguration(AliRtcEngine.AliEngineCameraCapturerConfiguration configuration) {
        return mAliRtcEngine.setCameraCapturerConfiguration(configuration);
    }

    @Override
    public int setCameraFlash(boolean flash) {
        return mAliRtcEngine.setCameraFlash(flash);
    }

    @Override
    public int setCameraZoom(float distance) {
        // The zoom distance reaches the engine unclamped, so any range limit or rejection comes
        // from the engine's return code.
        return mAliRtcEngine.setCameraZoom(distance);
    }

    @Override
    public int setDefaultSubscribeAllRemoteAudioStreams(boolean sub) {
        return mAliRtcEngine.setDefaultSubscribeAllRemoteAudioStreams(sub);
    }

    @Override
    public int setDefaultSubscribeAllRemoteVideoStreams(boolean sub) {
        return mAliRtcEngine.setDefaultSubscribeAllRemoteVideoStreams(sub);
    }

    @Override
    public int setLocalViewConfig(AliRtcEngine.AliRtcVideoCanvas canvas, AliRtcEngine.AliRtcVideoTrack track) {
        return mAliRtcEngine.setLocalViewConfig(canvas, track);
    }

    @Override
    public int setPlayoutVolume(int volume) {
        // The volume is forwarded unchecked; any range enforcement happens in the engine.
        return mAliRtcEngine.setPlayoutVolume(volume);
    }

    @Override
    public int setRemoteVideoStreamType(String uid, AliRtcEngine.AliRtcVideoStreamType streamType) {
        return mAliRtcEngine.setRemoteVideoStreamType(uid, streamType);
    }

    @Override
    public int setRemoteViewConfig(AliRtcEngine.AliRtcVideoCanvas canvas, String uid, AliRtcEngine.AliRtcVideoTrack track) {
        return mAliRtcEngine.setRemoteViewConfig(canvas, uid, track);
    }

    @Override
    public void setVideoEncoderConfiguration(AliRtcEngine.AliRtcVideoEncoderConfiguration configuration) {
        // Returns nothing because the engine method returns nothing, so callers get no status for
        // the encoder settings.
        mAliRtcEngine.setVideoEncoderConfiguration(configuration);
    }

    @Override
    public int startIntelligentDenoise() {
        return mAliRtcEngine.startIntelligentDenoise();
    }

    @Override
    public int startPreview() {
        return mAliRtcEngine.startPreview();
    }

    @Override
    public int subscribeRemoteAudioStream(String uid, boolean sub) {
        return mAliRtcEngine.subscribeRemoteAudioStream(uid, sub);
    }

    @Override
    public int subscribeRemoteVideoStream(String uid, AliRtcEngine.AliRtcVideoTrack track, boolean sub) {
        return mAliRtcEngine.subscribeRemoteVideoStream(uid, track, sub);
    }

    @Override
    public int switchCamera() {
        return mAliRtcEngine.switchCamera();
    }

    @Override
    public void unRegisterVideoSampleObserver() {
        // Forwards with no argument, so it acts on whatever observer the engine currently holds
        // from registerVideoSampleObserver.
        mAliRtcEngine.unRegisterVideoSampleObserver();
    }
}
