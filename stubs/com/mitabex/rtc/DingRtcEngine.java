/*
 * Stand-in for com.mitabex.rtc.DingRtcEngine, the vendor's native RTC (audio/video call) engine.
 * No media engine runs here: settings are kept so that getters answer what was set, but no
 * camera, microphone or network media is ever produced. Joining a channel succeeds (result 0 through
 * onJoinChannelResult) with a token that the app's server had the RTC media service stand-in
 * (standin.rtc.RtcMediaService) issue for it, and fails with
 * DingRtcErrorCode.ERR_JOIN_CHANNEL_FAILED otherwise; preview and audio capture
 * report that no device opened, and no remote user, track or frame is ever reported.
 */
package com.mitabex.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import standin.rtc.RtcMediaService;

import org.webrtc.sdk.SophonSurfaceView;

/**
 * Most settings live in fields that synchronized methods read and write, so getters give back what
 * was set. listener, destroyed and inCall are volatile because the join and leave results are
 * posted to the main looper and read there. Each posted callback reads the listener when it runs,
 * not when it is posted, so a destroy between the two drops the callback. destroy clears the
 * listener, the canvases and the video observer, but later setters still store their values; only
 * joinChannel and leaveChannel refuse to work once the engine is destroyed.
 */
public class DingRtcEngine {

    private static final String SDK_VERSION = "0.0.0-standin";
    private static final String SDK_BUILD = "standin";

    public enum DingRtcVideoTrack {
        DingRtcVideoTrackNo(0),
        DingRtcVideoTrackCamera(1),
        DingRtcVideoTrackScreen(2),
        DingRtcVideoTrackBoth(3);

        private final int value;

        DingRtcVideoTrack(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum DingRtcAudioTrack {
        DingRtcAudioTrackNo(0),
        DingRtcAudioTrackMic(1);

        private final int value;

        DingRtcAudioTrack(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum DingRtcPublishState {
        DingRtcStatsPublishIdle,
        DingRtcStatsNoPublish,
        DingRtcStatsPublishing,
        DingRtcStatsPublished
    }

    public enum DingRtcSubscribeState {
        DingRtcStatsSubscribeIdle,
        DingRtcStatsNoSubscribe,
        DingRtcStatsSubscribing,
        DingRtcStatsSubscribed
    }

    public enum DingRtcVideoStreamType {
        DingRtcVideoStreamTypeNone,
        DingRtcVideoStreamTypeFHD,
        DingRtcVideoStreamTypeHD,
        DingRtcVideoStreamTypeSD,
        DingRtcVideoStreamTypeLD
    }

    public enum DingRtcNetworkQuality {
        DingRtcNetworkQualityExcellent,
        DingRtcNetworkQualityGood,
        DingRtcNetworkQualityPoor,
        DingRtcNetworkQualityBad,
        DingRtcNetworkQualityVeryBad,
        DingRtcNetworkQualityDisconnect,
        DingRtcNetworkQualityUnknown
    }

    public enum DingRtcCameraDirection {
        CAMERA_REAR,
        CAMERA_FRONT,
        CAMERA_INVALID
    }

    public enum DingRtcOnByeType {
        DingRtcByeTypeKickOff(1),
        DingRtcByeTypeDelChannel(2),
        DingRtcByeTypeRestoreSession(3),
        DingRtcByeTypeNeedRelogin(4);

        private final int value;

        DingRtcOnByeType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum DingRtcUserOfflineReason {
        DingRtcUserOfflineQuit,
        DingRtcUserOfflineDropped,
        DingRtcUserOfflineRejoin
    }

    public enum DingRtcMuteLocalAudioMode {
        DingRtcMuteAudioModeDefault,
        DingRtcMuteAllAudioMode,
        DingRtcMuteOnlyMicAudioMode
    }

    public enum DingRtcEngineAudioDenoiseMode {
        DingRtcEngineAudioDenoiseOff,
        DingRtcEngineAudioDenoiseEnhance
    }

    public static class DingRtcEngineAudioDenoiseOptions {
        public DingRtcEngineAudioDenoiseMode mode = DingRtcEngineAudioDenoiseMode.DingRtcEngineAudioDenoiseOff;
    }

    public static class DingRtcBeautyFaceOptions {
        public boolean enableSkinWhitening;
        public boolean enableSkinBuffing;
        public float skinWhitingFactor;
        public float skinBuffingFactor;
        public float skinSharpenFactor;
        public String resourcePath;
    }

    public static class DingEngineCameraCapturerConfiguration {
        public DingRtcCameraDirection cameraDirection = DingRtcCameraDirection.CAMERA_FRONT;
    }

    public static class DingRtcVideoDimensions {
        public int width;
        public int height;

        public DingRtcVideoDimensions() {
        }

        public DingRtcVideoDimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static class DingRtcVideoEncoderConfiguration {
        public DingRtcVideoDimensions dimensions = new DingRtcVideoDimensions(640, 480);
        public int frameRate = 15;
    }

    public static class DingRtcVideoCanvas {
        public View view;
    }

    /**
     * Receives local camera samples. The stand-in never captures, so it is never called.
     */
    public interface DingRtcVideoObserver {
    }

    public static class DingRtcStats {
        public float appCpuRate;
        public float systemCpuRate;
        public long txBytes;
        public long rxBytes;
        public long txKBitrate;
        public long rxKBitrate;
        public long txVideoKBitrate;
        public long rxVideoKBitrate;
        public long txPacketLossRate;
        public long rxPacketLossRate;
        public long duration;
        public long lastmileDelay;
    }

    public static class DingRtcLocalVideoStats {
        public DingRtcVideoTrack track;
        public int encoderFrameWidth;
        public int encoderFrameHeight;
        public int captureFrameWidth;
        public int captureFrameHeight;
        public int sentBitrate;
        public int captureFps;
        public int sentFps;
        public int encodeFps;
        public int renderFps;
    }

    public static class DingRtcRemoteVideoStats {
        public String userId;
        public DingRtcVideoTrack track;
        public int width;
        public int height;
        public int recvBitrate;
        public int decoderOutputFrameRate;
        public int rendererOutputFrameRate;
        public int stuckTime;
        public int packetLossRate;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String extras;
    private volatile DingRtcEngineEventListener listener;
    private volatile boolean destroyed;
    private volatile boolean inCall;

    private boolean speakerphoneEnabled = true;
    private int playoutVolume = 100;
    private boolean cameraMuted = true;
    private boolean micMuted;
    private boolean publishAudio;
    private boolean publishVideo;
    private boolean subscribeAllAudio = true;
    private boolean subscribeAllVideo = true;
    private DingRtcCameraDirection cameraDirection = DingRtcCameraDirection.CAMERA_FRONT;
    private float cameraZoom = 1.0f;
    private boolean cameraFlash;
    private boolean cameraAutoFocusFace;
    private DingRtcBeautyFaceOptions beautyFaceOptions;
    private DingRtcEngineAudioDenoiseMode denoiseMode = DingRtcEngineAudioDenoiseMode.DingRtcEngineAudioDenoiseOff;
    private DingRtcVideoEncoderConfiguration encoderConfiguration = new DingRtcVideoEncoderConfiguration();
    private DingRtcVideoCanvas localCanvas;
    private final Map<String, DingRtcVideoCanvas> remoteCanvases = new HashMap<>();
    private final Map<String, DingRtcVideoStreamType> remoteStreamTypes = new HashMap<>();
    private final Set<String> mutedRemoteAudio = new HashSet<>();
    private DingRtcVideoObserver videoObserver;
    private boolean videoSampleObserverEnabled;

    protected DingRtcEngine(Context context, String extras) {
        this.context = context;
        this.extras = extras;
    }

    public static DingRtcEngine create(Context context, String extras) {
        return new DingRtcEngine(context, extras);
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    public static String getSDKBuild() {
        return SDK_BUILD;
    }

    public SurfaceView createRenderSurfaceView(Context context) {
        return new SophonSurfaceView(context);
    }

    public synchronized void destroy() {
        destroyed = true;
        listener = null;
        localCanvas = null;
        remoteCanvases.clear();
        videoObserver = null;
    }

    public void setRtcEngineEventListener(DingRtcEngineEventListener listener) {
        this.listener = listener;
    }

    public synchronized int enableBeautyFace(boolean enable, DingRtcBeautyFaceOptions options) {
        beautyFaceOptions = enable ? options : null;
        return 0;
    }

    public synchronized int enableSpeakerphone(boolean enable) {
        speakerphoneEnabled = enable;
        return 0;
    }

    public synchronized boolean isSpeakerphoneEnabled() {
        return speakerphoneEnabled;
    }

    public synchronized int enableVideoSampleObserver(boolean enable, int videoBufferType) {
        videoSampleObserverEnabled = enable;
        return 0;
    }

    public synchronized void registerVideoSampleObserver(DingRtcVideoObserver observer) {
        videoObserver = observer;
    }

    public synchronized void unRegisterVideoSampleObserver() {
        videoObserver = null;
    }

    public synchronized DingRtcCameraDirection getCurrentCameraDirection() {
        return cameraDirection;
    }

    public synchronized int getPlayoutVolume() {
        return playoutVolume;
    }

    public synchronized int setPlayoutVolume(int volume) {
        if (volume < 0 || volume > 400) {
            return DingRtcErrorCode.ERR_INNER;
        }
        playoutVolume = volume;
        return 0;
    }

    /**
     * No camera is ever opened, so this is false whatever was asked.
     */
    public boolean isCameraOn() {
        return false;
    }

    /**
     * Whether a channel was joined and not left.
     */
    public boolean isInCall() {
        return inCall;
    }

    /**
     * The call is checked like the real one; the media service stand-in lets it in with a token
     * issued for the channel. The result is reported through onJoinChannelResult on the main thread.
     */
    public int joinChannel(DingRtcAuthInfo authInfo, String userName) {
        if (destroyed) {
            return DingRtcErrorCode.ERR_INNER;
        }
        if (authInfo == null || TextUtils.isEmpty(authInfo.channelId) || TextUtils.isEmpty(authInfo.appId)
                || TextUtils.isEmpty(authInfo.userId) || TextUtils.isEmpty(authInfo.token)) {
            return DingRtcErrorCode.ERR_JOIN_BAD_CHANNEL;
        }
        final String channel = authInfo.channelId;
        final String userId = authInfo.userId;
        final int result = RtcMediaService.admits(authInfo.appId, channel, authInfo.token)
                ? 0 : DingRtcErrorCode.ERR_JOIN_CHANNEL_FAILED;
        inCall = result == 0;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DingRtcEngineEventListener l = listener;
                if (l != null) {
                    // The last argument is always 0 in this stub, where the SDK reports how long
                    // joining took.
                    l.onJoinChannelResult(result, channel, userId, 0);
                }
            }
        });
        return result;
    }

    /**
     * Leaving always succeeds at once with empty stats.
     */
    public int leaveChannel() {
        if (destroyed) {
            return DingRtcErrorCode.ERR_INNER;
        }
        inCall = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DingRtcEngineEventListener l = listener;
                if (l != null) {
                    l.onLeaveChannelResult(0, new DingRtcStats());
                }
            }
        });
        return 0;
    }

    public synchronized int muteLocalCamera(boolean mute, DingRtcVideoTrack track) {
        cameraMuted = mute;
        return 0;
    }

    public synchronized int muteLocalMic(boolean mute, DingRtcMuteLocalAudioMode mode) {
        micMuted = mute;
        return 0;
    }

    /**
     * Kept per user; no remote audio is ever played by the stand-in.
     */
    public synchronized int muteRemoteAudioPlaying(String uid, boolean mute) {
        if (uid == null) {
            return DingRtcErrorCode.ERR_INNER;
        }
        if (mute) {
            mutedRemoteAudio.add(uid);
        } else {
            mutedRemoteAudio.remove(uid);
        }
        return 0;
    }

    public synchronized int publishLocalAudioStream(boolean publish) {
        publishAudio = publish;
        return 0;
    }

    public synchronized int publishLocalVideoStream(boolean publish) {
        publishVideo = publish;
        return 0;
    }

    public synchronized int setCameraAutoFocusFaceModeEnabled(boolean enabled) {
        cameraAutoFocusFace = enabled;
        return 0;
    }

    public synchronized int setCameraCapturerConfiguration(DingEngineCameraCapturerConfiguration configuration) {
        if (configuration == null || configuration.cameraDirection == null
                || configuration.cameraDirection == DingRtcCameraDirection.CAMERA_INVALID) {
            return DingRtcErrorCode.ERR_INNER;
        }
        cameraDirection = configuration.cameraDirection;
        return 0;
    }

    public synchronized int setCameraFlash(boolean enabled) {
        cameraFlash = enabled;
        return 0;
    }

    public synchronized int setCameraZoom(float zoom) {
        cameraZoom = zoom;
        return 0;
    }

    public synchronized int setLocalViewConfig(DingRtcVideoCanvas canvas, DingRtcVideoTrack track) {
        localCanvas = canvas;
        return 0;
    }

    public synchronized int setRemoteViewConfig(DingRtcVideoCanvas canvas, String uid, DingRtcVideoTrack track) {
        if (uid == null) {
            return DingRtcErrorCode.ERR_INNER;
        }
        if (canvas == null) {
            remoteCanvases.remove(uid);
        } else {
            remoteCanvases.put(uid, canvas);
        }
        return 0;
    }

    public synchronized int setRemoteVideoStreamType(String uid, DingRtcVideoStreamType type) {
        if (uid == null) {
            return DingRtcErrorCode.ERR_INNER;
        }
        remoteStreamTypes.put(uid, type);
        return 0;
    }

    public synchronized void setVideoEncoderConfiguration(DingRtcVideoEncoderConfiguration configuration) {
        if (configuration != null) {
            encoderConfiguration = configuration;
        }
    }

    public synchronized int setAudioDenoise(DingRtcEngineAudioDenoiseOptions options) {
        if (options == null || options.mode == null) {
            return DingRtcErrorCode.ERR_INNER;
        }
        denoiseMode = options.mode;
        return 0;
    }

    /**
     * There is no microphone behind the stand-in.
     */
    public int startAudioCapture() {
        return DingRtcErrorCode.ERR_SDK_PUBLISH_AUDIO_STREAM_FAILED;
    }

    public int stopAudioCapture() {
        return 0;
    }

    /**
     * There is no camera behind the stand-in.
     */
    public int startPreview() {
        return DingRtcErrorCode.ERR_CAMERA_OPEN_FAIL;
    }

    public int stopPreview() {
        return 0;
    }

    public synchronized int subscribeAllRemoteAudioStreams(boolean sub) {
        subscribeAllAudio = sub;
        return 0;
    }

    public synchronized int subscribeAllRemoteVideoStreams(boolean sub) {
        subscribeAllVideo = sub;
        return 0;
    }

    /**
     * No remote user is ever online, so there is no stream to subscribe to.
     */
    public int subscribeRemoteVideoStream(String uid, DingRtcVideoTrack track, boolean sub) {
        return uid == null ? DingRtcErrorCode.ERR_INNER : 0;
    }

    public synchronized int switchCamera() {
        cameraDirection = cameraDirection == DingRtcCameraDirection.CAMERA_FRONT
                ? DingRtcCameraDirection.CAMERA_REAR : DingRtcCameraDirection.CAMERA_FRONT;
        return 0;
    }
}
