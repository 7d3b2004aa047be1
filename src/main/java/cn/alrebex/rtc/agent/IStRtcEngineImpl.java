/*
 * Implements the RTC facade by owning one DingRtcEngine and forwarding each call to it, returning
 * the engine's result unchanged. Where the engine needs arguments the facade leaves out, this
 * wrapper supplies fixed values. It uses the camera video track for local mute, local and remote
 * views and per-user subscription, the default local-audio mute mode, and an enhance or off
 * denoise mode. Static helpers return the SDK build and version strings without an instance.
 */
package cn.alrebex.rtc.agent;

import android.content.Context;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

import com.mitabex.rtc.DingRtcAuthInfo;
import com.mitabex.rtc.DingRtcEngine;
import com.mitabex.rtc.DingRtcEngineEventListener;

public class IStRtcEngineImpl implements IStRtcEngine {
    private final DingRtcEngine engine;

    /**
     * Private, so instances come only from create. The engine is built once from the context and
     * name and is never replaced, which allows the field to be final.
     */
    private IStRtcEngineImpl(@NonNull final Context context, String name) {
        engine = DingRtcEngine.create(context, name);
    }

    /**
     * Each call constructs a new wrapper around whatever DingRtcEngine.create returns for that
     * context and name.
     */
    public static IStRtcEngineImpl create(@NonNull final Context context, String name) {
        return new IStRtcEngineImpl(context, name);
    }

    /**
     * @return SDK构建号
     */
    public static String getSDKBuild() {
        return DingRtcEngine.getSDKBuild();
    }

    /**
     * @return SDK版本
     */
    public static String getSDKVersion() {
        return DingRtcEngine.getSDKVersion();
    }

    @Override
    public SurfaceView createRenderSurfaceView(Context context) {
        return engine.createRenderSurfaceView(context);
    }

    @Override
    public void destroy() {
        // The final engine field is never replaced, so calls after destroy still go to the
        // destroyed engine; another session needs a new wrapper from create.
        engine.destroy();
    }

    @Override
    public int enableBeautyFace(boolean enabled, DingRtcEngine.DingRtcBeautyFaceOptions beautyFaceOptions) {
        return engine.enableBeautyFace(enabled, beautyFaceOptions);
    }

    @Override
    public int enableSpeakerphone(boolean enabled) {
        return engine.enableSpeakerphone(enabled);
    }

    @Override
    public int enableVideoSampleObserver(boolean enable, int videoBufferType) {
        // videoBufferType is passed through as a raw int whose meaning is defined by the engine.
        return engine.enableVideoSampleObserver(enable, videoBufferType);
    }

    @Override
    public DingRtcEngine.DingRtcCameraDirection getCurrentCameraDirection() {
        return engine.getCurrentCameraDirection();
    }

    @Override
    public int getPlayOutVolume() {
        // Maps getPlayOutVolume onto the engine's getPlayoutVolume, so the int here is the volume
        // itself.
        return engine.getPlayoutVolume();
    }

    @Override
    public boolean isCameraOn() {
        return engine.isCameraOn();
    }

    @Override
    public boolean isInCall() {
        return engine.isInCall();
    }

    @Override
    public boolean isSpeakerphoneEnabled() {
        return engine.isSpeakerphoneEnabled();
    }

    @Override
    public int joinChannel(@NonNull DingRtcAuthInfo info, String username) {
        return engine.joinChannel(info, username);
    }

    @Override
    public int leaveChannel() {
        return engine.leaveChannel();
    }

    @Override
    public int muteLocalCamera(boolean muted) {
        // The mute flag is applied to the camera video track, the only track this wrapper ever
        // names.
        return engine.muteLocalCamera(muted, DingRtcEngine.DingRtcVideoTrack.DingRtcVideoTrackCamera);
    }

    @Override
    public int muteLocalMic(boolean muted) {
        // Uses the engine's default local-audio mute mode, since the facade signature gives no way
        // to choose one.
        return engine.muteLocalMic(muted, DingRtcEngine.DingRtcMuteLocalAudioMode.DingRtcMuteAudioModeDefault);
    }

    @Override
    public int muteRemoteAudio(String uid, boolean mute) {
        // Forwards to muteRemoteAudioPlaying, keyed by the remote user's uid.
        return engine.muteRemoteAudioPlaying(uid, mute);
    }

    @Override
    public int publishLocalAudioStream(boolean enable) {
        return engine.publishLocalAudioStream(enable);
    }

    @Override
    public int publishLocalVideoStream(boolean enable) {
        return engine.publishLocalVideoStream(enable);
    }

    @Override
    public void registerVideoSampleObserver(DingRtcEngine.DingRtcVideoObserver videoObserver) {
        engine.registerVideoSampleObserver(videoObserver);
    }

    @Override
    public int setCameraAutoFocusFaceModeEnabled(boolean enabled) {
        return engine.setCameraAutoFocusFaceModeEnabled(enabled);
    }

    @Override
    public int setCameraCaptureConfiguration(DingRtcEngine.DingEngineCameraCapturerConfiguration configuration) {
        return engine.setCameraCapturerConfiguration(configuration);
    }

    @Override
    public int setCameraFlash(boolean on) {
        return engine.setCameraFlash(on);
    }

    @Override
    public int setCameraZoom(float zoomFactor) {
        return engine.setCameraZoom(zoomFactor);
    }

    @Override
    public int setLocalViewConfig(DingRtcEngine.DingRtcVideoCanvas localCanvas) {
        // Binds the local canvas to the camera track, the same track muteLocalCamera mutes.
        return engine.setLocalViewConfig(localCanvas, DingRtcEngine.DingRtcVideoTrack.DingRtcVideoTrackCamera);
    }

    @Override
    public int setPlayOutVolume(int volume) {
        // The volume goes to the engine as given; this wrapper does no range check.
        return engine.setPlayoutVolume(volume);
    }

    @Override
    public int setRemoteVideoStreamType(String uid, DingRtcEngine.DingRtcVideoStreamType streamType) {
        return engine.setRemoteVideoStreamType(uid, streamType);
    }

    @Override
    public int setRemoteViewConfig(DingRtcEngine.DingRtcVideoCanvas canvas, String uid) {
        // The facade takes canvas then uid, and this call adds the camera track as the third
        // engine argument.
        return engine.setRemoteViewConfig(canvas, uid, DingRtcEngine.DingRtcVideoTrack.DingRtcVideoTrackCamera);
    }

    @Override
    public void setRtcEngineEventListener(DingRtcEngineEventListener listener) {
        engine.setRtcEngineEventListener(listener);
    }

    @Override
    public void setVideoEncoderConfiguration(DingRtcEngine.DingRtcVideoEncoderConfiguration dimensionConfig) {
        engine.setVideoEncoderConfiguration(dimensionConfig);
    }

    @Override
    public int startAudioCapture() {
        return engine.startAudioCapture();
    }

    @Override
    public int startAudioDenoise() {
        // A new options object is built on each call with only mode set. Other fields keep their
        // constructor defaults, so nothing from an earlier call carries over.
        DingRtcEngine.DingRtcEngineAudioDenoiseOptions options = new DingRtcEngine.DingRtcEngineAudioDenoiseOptions();
        options.mode = DingRtcEngine.DingRtcEngineAudioDenoiseMode.DingRtcEngineAudioDenoiseEnhance;
        return engine.setAudioDenoise(options);
    }

    @Override
    public int startPreview() {
        return engine.startPreview();
    }

    @Override
    public int stopAudioCapture() {
        return engine.stopAudioCapture();
    }

    @Override
    public int stopAudioDenoise() {
        // Uses the same setAudioDenoise call as startAudioDenoise, with the Off mode, so the two
        // methods toggle one engine setting.
        DingRtcEngine.DingRtcEngineAudioDenoiseOptions options = new DingRtcEngine.DingRtcEngineAudioDenoiseOptions();
        options.mode = DingRtcEngine.DingRtcEngineAudioDenoiseMode.DingRtcEngineAudioDenoiseOff;
        return engine.setAudioDenoise(options);
    }

    @Override
    public int stopPreview() {
        return engine.stopPreview();
    }

    @Override
    public int subscribeAllRemoteAudioStreams(boolean sub) {
        return engine.subscribeAllRemoteAudioStreams(sub);
    }

    @Override
    public int subscribeAllRemoteVideoStreams(boolean sub) {
        return engine.subscribeAllRemoteVideoStreams(sub);
    }

    @Override
    public int subscribeRemoteVideoStream(String uid, boolean sub) {
        // The engine's per-user subscription takes a track, so the camera track is inserted
        // between uid and the flag.
        return engine.subscribeRemoteVideoStream(uid, DingRtcEngine.DingRtcVideoTrack.DingRtcVideoTrackCamera, sub);
    }

    @Override
    public int switchCamera() {
        return engine.switchCamera();
    }

    @Override
    public void unRegisterVideoSampleObserver() {
        // Clears the observer set by registerVideoSampleObserver; enableVideoSampleObserver
        // controls sampling separately.
        engine.unRegisterVideoSampleObserver();
    }
}
