/*
 * Declares the abstract API of a video-conference client: setup with a context and config,
 * listener registration, joining and leaving a chat, publishing and subscribing to media streams,
 * and control of the microphone, camera, preview and audio output. No method has a body here, so
 * all behavior comes from a concrete subclass; these declarations fix only names, parameter and
 * return types, and the exceptions each method may throw. Both exception types named in the throws
 * clauses are unchecked, so the compiler does not force callers to catch them.
 */
package com.alivc.live.conf;

import android.content.Context;

import com.alivc.live.conf.AlivcVideoConfConstants.AlivcVideoConfAudioOutputMode;
import com.alivc.live.conf.AlivcVideoConfConstants.AlivcVideoConfCameraType;
import com.alivc.live.conf.AlivcVideoConfConstants.AlivcVideoConfJoinMode;
import com.alivc.live.conf.AlivcVideoConfConstants.AlivcVideoConfLogLevel;
import com.alivc.live.conf.AlivcVideoConfConstants.AlivcVideoConfVideoStreamType;
import com.alivc.live.conf.AlivcVideoConfConstants.CameraConfig;
import com.alivc.live.conf.AlivcVideoConfConstants.RenderMode;
import com.alivc.rtc.AliRtcEngine;
import com.android.alibaba.ip.runtime.IpChange;

import org.webrtc.sdk.SophonSurfaceView;

public abstract class AlivcVideoConf {
    public static transient volatile IpChange $ipChange;

    public abstract int getCameraType();

    public abstract void setLogLevel(AlivcVideoConfLogLevel logLevel);

    public abstract void getCurrentParticipantsStatus();

    public abstract void init(Context context, AlivcVideoConfConfig config) throws IllegalArgumentException, IllegalStateException;

    public abstract void setVideoConfNotifyListener(AlivcVideoConfNotifyListener listener);

    public abstract void setVideoConfCallBackListener(AlivcVideoConfCallbackListener listener);

    public abstract void setVideoConfErrorListener(AlivcVideoConfListener listener);

    public abstract void setVideoConfCollectStatusListener(AlivcVideoConfCollectStatusListener listener);

    public abstract void setVideoConfNetworkListener(AlivcVideoConfNetworkListener listener);

    public abstract AlivcVideoConfUserInfo getCurrentUserInfo();

    /**
     * Takes the same AlivcVideoConfUserInfo type that getCurrentUserInfo returns, plus a join
     * mode.
     */
    public abstract void joinChat(AlivcVideoConfUserInfo userInfo, AlivcVideoConfJoinMode joinMode) throws IllegalStateException;

    /**
     * The long timeout carries no unit in its signature; the overload below takes no timeout.
     */
    public abstract void leaveChat(long timeout) throws IllegalStateException;

    public abstract void leaveChat() throws IllegalStateException;

    public abstract void destroy() throws IllegalStateException;

    /**
     * Returns the same AlivcPublishConfig type that publish and rePublish accept, so a caller can
     * read it, adjust it and pass it back.
     */
    public abstract AlivcPublishConfig getPublishConfig();

    public abstract void publish(AlivcPublishConfig publishConfig) throws IllegalStateException;

    public abstract void rePublish(AlivcPublishConfig publishConfig) throws IllegalStateException;

    /**
     * Screen sharing has its own publish and unpublish pair, separate from
     * publish(AlivcPublishConfig), even though AlivcPublishConfig also carries a screen-share
     * flag.
     */
    public abstract void publishScreenShare() throws IllegalStateException;

    public abstract void unPublish() throws IllegalStateException;

    public abstract void unPublishScreenShare() throws IllegalStateException;

    public abstract void onPause();

    public abstract void onResume();

    /**
     * Binds a subscription to a SophonSurfaceView with a render mode; updateDisplayWindow takes a
     * view and a mode but no subscription info.
     */
    public abstract void subscribe(AlivcVideoConfSubscribeInfo subscribeInfo, RenderMode renderMode, SophonSurfaceView surfaceView) throws IllegalArgumentException, IllegalStateException;

    public abstract void updateDisplayWindow(SophonSurfaceView surfaceView, RenderMode renderMode);

    public abstract void unSubscribe(AlivcVideoConfSubscribeInfo subscribeInfo) throws IllegalArgumentException, IllegalStateException;

    /**
     * Unlike the other subscription methods, declares no exceptions and identifies the remote user
     * by an id string with source and target stream types.
     */
    public abstract void switchSubscribeVideoStream(String userId, AlivcVideoConfVideoStreamType fromStreamType, AlivcVideoConfVideoStreamType toStreamType);

    public abstract void unSubscribeVideoStream(AlivcVideoConfSubscribeInfo subscribeInfo) throws IllegalArgumentException, IllegalStateException;

    public abstract AlivcVideoConfVideoStreamType[] getSubscribedVideoTypesByUserId(String userId);

    public abstract void openMic() throws IllegalStateException;

    public abstract void closeMic() throws IllegalStateException;

    public abstract boolean isMicOpen() throws IllegalStateException;

    public abstract void setPlayVolume(int volume) throws IllegalArgumentException, IllegalStateException;

    public abstract void setAudioOutputMode(AlivcVideoConfAudioOutputMode outputMode) throws IllegalArgumentException, IllegalStateException;

    public abstract AlivcVideoConfAudioOutputMode getAudioOutputMode() throws IllegalStateException;

    public abstract void openCamera(CameraConfig parInfo) throws IllegalStateException;

    public abstract void openPreview(SophonSurfaceView surfaceView) throws IllegalStateException;

    public abstract void switchCamera() throws IllegalStateException;

    /**
     * Returns the flash state as a boolean, matching setFlash(boolean).
     */
    public abstract boolean getCurrentFlashType() throws IllegalArgumentException, IllegalStateException;

    public abstract void setFlash(boolean enabled) throws IllegalArgumentException, IllegalStateException;

    public abstract void setZoom(float zoom) throws IllegalArgumentException, IllegalStateException;

    public abstract float getCurrentZoom() throws IllegalStateException;

    public abstract void closeCamera() throws IllegalStateException;

    public abstract void closePreview() throws IllegalStateException;

    public abstract String getSDKVersion();

    /**
     * Returns a VideoRawDataInterface per raw-data stream type; unRegisterVideoRawDataInterface
     * takes the same stream type.
     */
    public abstract AliRtcEngine.VideoRawDataInterface registerVideoRawDataInterface(AliRtcEngine.AliRawDataStreamType streamType);

    public abstract void unRegisterVideoRawDataInterface(AliRtcEngine.AliRawDataStreamType streamType);

    public abstract void setExternalCameraListener(AlivcExternalCameraListener listener);

    public abstract boolean isUsingExternalCamera();

    /**
     * Returns the enum form of the camera type, while getCameraType returns an int.
     */
    public abstract AlivcVideoConfCameraType getCurrentCameraType();

    /**
     * Takes an array of keys but returns a single String.
     */
    public abstract String getMediaInfoWithUserId(String userId, AlivcVideoConfVideoStreamType streamType, String[] keys);
}
