/*
 * Exposes AliRtcEngine's channel join and leave, camera, audio, view setup and stream publish and
 * subscribe calls as an interface, with the same parameter and return types as the SDK class, so
 * code can hold this type and be given any implementation, such as the forwarding class beside it.
 * Most methods return the engine's int status; the video observer and encoder setters return
 * nothing.
 */
package com.alivc.live.conf.impl.agent;

import com.alivc.rtc.AliRtcAuthInfo;
import com.alivc.rtc.AliRtcEngine;

public interface IAliRtcEngine {
    public abstract int enableSpeakerphone(boolean enable);
    public abstract AliRtcEngine.AliRtcCameraDirection getCurrentCameraDirection();
    public abstract int joinChannel(AliRtcAuthInfo authInfo, String nickName);
    public abstract int leaveChannel();
    public abstract int muteLocalCamera(boolean muted, AliRtcEngine.AliRtcVideoTrack track);
    public abstract int muteLocalMic(boolean muted, AliRtcEngine.AliRtcMuteLocalAudioMode localAudioMode);
    public abstract int publishLocalAudioStream(boolean enabled);
    public abstract int publishLocalDualStream(boolean enabled);

    /**
     * Written without public abstract, yet interface methods are implicitly public and abstract,
     * so it is declared the same way as its neighbours.
     */
    int publishLocalVideoStream(boolean enable);

    public abstract void registerVideoSampleObserver(AliRtcEngine.AliRtcVideoObserver aliRtcVideoObserver);
    /**
     * Returns a boolean rather than the int status that the other camera setters give.
     */
    public abstract boolean setCameraAutoFocusFaceModeEnabled(boolean enable);
    public abstract int setCameraCapturerConfiguration(AliRtcEngine.AliEngineCameraCapturerConfiguration configuration);
    public abstract int setCameraFlash(boolean flash);
    public abstract int setCameraZoom(float distance);
    public abstract int setDefaultSubscribeAllRemoteAudioStreams(boolean sub);
    public abstract int setDefaultSubscribeAllRemoteVideoStreams(boolean sub);
    public abstract int setLocalViewConfig(AliRtcEngine.AliRtcVideoCanvas canvas, AliRtcEngine.AliRtcVideoTrack track);
    public abstract int setPlayoutVolume(int volume);
    public abstract int setRemoteVideoStreamType(String uid, AliRtcEngine.AliRtcVideoStreamType streamType);
    public abstract int setRemoteViewConfig(AliRtcEngine.AliRtcVideoCanvas canvas, String uid, AliRtcEngine.AliRtcVideoTrack track);
    public abstract void setVideoEncoderConfiguration(AliRtcEngine.AliRtcVideoEncoderConfiguration configuration);
    public abstract int startIntelligentDenoise();
    public abstract int startPreview();
    public abstract int subscribeRemoteAudioStream(String uid, boolean sub);
    public abstract int subscribeRemoteVideoStream(String uid, AliRtcEngine.AliRtcVideoTrack track, boolean sub);
    public abstract int switchCamera();
    /**
     * Takes no observer argument, so it does not name which registration from
     * registerVideoSampleObserver to undo; what it removes is up to the engine.
     */
    public abstract void unRegisterVideoSampleObserver();
}
