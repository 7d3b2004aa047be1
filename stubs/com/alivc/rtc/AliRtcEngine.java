/*
 * Stand-in for com.alivc.rtc.AliRtcEngine, the vendor's native alivc RTC (audio/video channel)
 * engine used by live streaming and video conferences. No media engine runs here: settings are
 * kept so that getters answer what was set, but no camera, microphone or network media is ever
 * produced. Joining a channel always fails through onJoinChannelResult with ERR_JOIN_FAILED,
 * starting the preview answers ERR_CAMERA_OPEN_FAILED, and no remote user, track, frame or
 * statistics are ever reported.
 */
package com.alivc.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * One engine per process is held in a static field until destroy clears it, and most setters only
 * store their argument, a few of which getters read back. Unlike the vendor engine, which
 * captures, sends and renders media into the given views once a channel is joined, this one never
 * draws into any canvas, never hands frames to a registered observer and never leaves the unjoined
 * state.
 */
public class AliRtcEngine {

    private static final String SDK_VERSION = "0.0.0-standin";

    /**
     * Result codes of this stand-in. They follow the vendor's code layout, so the callers' error
     * tables map them: a signalling server error for the join, a device open error for the camera
     * and a wrong-state error for calls that need a joined channel.
     */
    public static final int ERR_JOIN_FAILED = 0x02010000;
    public static final int ERR_CAMERA_OPEN_FAILED = 0x01040104;
    public static final int ERR_WRONG_STATE = 0x01030101;
    public static final int ERR_INVALID_PARAMETER = 0x01030102;

    public enum AliRtcVideoTrack {
        AliRtcVideoTrackNo(0),
        AliRtcVideoTrackCamera(1),
        AliRtcVideoTrackScreen(2),
        AliRtcVideoTrackBoth(3);

        private final int value;

        AliRtcVideoTrack(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum AliRtcAudioTrack {
        AliRtcAudioTrackNo(0),
        AliRtcAudioTrackMic(1);

        private final int value;

        AliRtcAudioTrack(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum AliRtcCameraDirection {
        CAMERA_INVALID(-1),
        CAMERA_REAR(0),
        CAMERA_FRONT(1);

        private final int value;

        AliRtcCameraDirection(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum AliRtcMuteLocalAudioMode {
        AliRtcMuteAudioModeDefault,
        AliRtcMuteAllAudioMode,
        AliRtcMuteOnlyMicAudioMode
    }

    public enum AliRtcVideoStreamType {
        AliRtcVideoStreamTypeNone(0),
        AliRtcVideoStreamTypeHigh(1),
        AliRtcVideoStreamTypeLow(2);

        private final int value;

        AliRtcVideoStreamType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum AliRtcPublishState {
        AliRtcStatsPublishIdle,
        AliRtcStatsNoPublish,
        AliRtcStatsPublishing,
        AliRtcStatsPublished
    }

    public enum AliRtcSubscribeState {
        AliRtcStatsSubscribeIdle,
        AliRtcStatsNoSubscribe,
        AliRtcStatsSubscribing,
        AliRtcStatsSubscribed
    }

    /**
     * Values 0 to 6 run from excellent to unknown; callers use getValue as an index into their
     * own status lists.
     */
    public enum AliRtcNetworkQuality {
        AlivcRtcNetworkQualityExcellent(0),
        AlivcRtcNetworkQualityGood(1),
        AlivcRtcNetworkQualityPoor(2),
        AlivcRtcNetworkQualityBad(3),
        AlivcRtcNetworkQualityVeryBad(4),
        AlivcRtcNetworkQualityDisconnect(5),
        AlivcRtcNetworkQualityUnknow(6);

        private final int value;

        AliRtcNetworkQuality(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Callers map their own render modes onto these by ordinal.
     */
    public enum AliRtcRenderMode {
        AliRtcRenderModeAuto,
        AliRtcRenderModeStretch,
        AliRtcRenderModeFill,
        AliRtcRenderModeCrop
    }

    public enum AliRtcRenderMirrorMode {
        AliRtcRenderMirrorModeOnlyFront,
        AliRtcRenderMirrorModeAllEnabled,
        AliRtcRenderMirrorModeAllDisabled
    }

    public enum AliRtcRotationMode {
        AliRtcRotationMode_0,
        AliRtcRotationMode_90,
        AliRtcRotationMode_180,
        AliRtcRotationMode_270
    }

    /**
     * Callers map their own log levels onto these by ordinal, from the most to the least verbose.
     */
    public enum AliRtcLogLevel {
        AliRtcLogLevelDump,
        AliRtcLogLevelDebug,
        AliRtcLogLevelVerbose,
        AliRtcLogLevelInfo,
        AliRtcLogLevelWarn,
        AliRtcLogLevelError,
        AliRtcLogLevelFatal,
        AliRtcLogLevelNone
    }

    public enum AliRtcUserOfflineReason {
        AliRtcUserOfflineQuit,
        AliRtcUserOfflineDropped,
        AliRtcUserOfflineBecomeAudience
    }

    public enum AliRtcConnectionStatus {
        AliRtcConnectionStatusInit,
        AliRtcConnectionStatusDisconnected,
        AliRtcConnectionStatusConnecting,
        AliRtcConnectionStatusConnected,
        AliRtcConnectionStatusReconnecting,
        AliRtcConnectionStatusFailed
    }

    public enum AliRtcConnectionStatusChangeReason {
        AliRtcConnectionChangedDummyReason,
        AliRtcConnectionMediaPathChanged,
        AliRtcConnectionSignalingHeartbeatTimeout,
        AliRtcConnectionSignalingHeartbeatAlive,
        AliRtcConnectionSignalingHttpDnsResolved,
        AliRtcConnectionSignalingHttpDnsFailure,
        AliRtcConnectionSignalingGslbFailure,
        AliRtcConnectionSignalingGslbSuccess,
        AliRtcConnectionSignalingJoinRoomFailure,
        AliRtcConnectionSignalingJoinRoomSuccess,
        AliRtcConnectionSignalingLeaveRoom,
        AliRtcConnectionSignalingConnecting
    }

    public enum AliRTCSdkChannelProfile {
        AliRTCSdkCommunication,
        AliRTCSdkInteractiveLive
    }

    public enum AliRtcVideoSourceType {
        AliRtcVideosourceCameraLargeType,
        AliRtcVideosourceCameraSmallType,
        AliRtcVideosourceScreenShareType
    }

    public enum AliRawDataStreamType {
        AliRawDataStreamTypeMain,
        AliRawDataStreamTypeSub
    }

    /**
     * Where a client would feed raw video frames to the engine. The stand-in hands out none.
     */
    public interface VideoRawDataInterface {
        void pushVideoFrame(byte[] data, int width, int height, int rotation, long timeStampMs);
    }

    /**
     * Where a view renders one video track, and how.
     */
    public static class AliRtcVideoCanvas {
        public View view;
        public AliRtcRenderMode renderMode = AliRtcRenderMode.AliRtcRenderModeAuto;
        public AliRtcRenderMirrorMode mirrorMode = AliRtcRenderMirrorMode.AliRtcRenderMirrorModeOnlyFront;
        public AliRtcRotationMode rotationMode = AliRtcRotationMode.AliRtcRotationMode_0;
        public int backgroundColor;
        public int textureId;
        public int textureWidth;
        public int textureHeight;
        public long sharedContext;
        public boolean enableBeauty;

        @Override
        public String toString() {
            return "AliRtcVideoCanvas{view=" + view
                    + ", renderMode=" + renderMode
                    + ", mirrorMode=" + mirrorMode
                    + ", rotationMode=" + rotationMode
                    + '}';
        }
    }

    public static class AliRtcVideoDimensions {
        public int width;
        public int height;

        public AliRtcVideoDimensions() {
            this(640, 480);
        }

        public AliRtcVideoDimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static class AliRtcVideoEncoderConfiguration {
        public AliRtcVideoDimensions dimensions = new AliRtcVideoDimensions();
        public int frameRate = 15;
        public int bitrate;

        @Override
        public String toString() {
            return "AliRtcVideoEncoderConfiguration{" + dimensions.width + "x" + dimensions.height
                    + ", frameRate=" + frameRate + ", bitrate=" + bitrate + '}';
        }
    }

    public static class AliEngineCameraCapturerConfiguration {
        public AliRtcCameraDirection cameraDirection = AliRtcCameraDirection.CAMERA_FRONT;
        public int fps = 15;
    }

    public static class AliRtcBeautyConfig {
        public float whiteningLevel;
        public float smoothnessLevel;
    }

    /**
     * One video frame handed to a video sample observer.
     */
    public static class AliRtcVideoSample {
        public int format;
        public int width;
        public int height;
        public int rotate;
        public int strideY;
        public int strideU;
        public int strideV;
        public byte[] data;
        public long timeStamp;
    }

    /**
     * Receives the video frames the engine captures or decodes. The return value tells the engine
     * whether the observer changed the frame; the defaults leave it unchanged.
     */
    public abstract static class AliRtcVideoObserver {
        public boolean onLocalVideoSample(AliRtcVideoSourceType sourceType, AliRtcVideoSample videoSample) {
            return false;
        }

        public boolean onRemoteVideoSample(String uid, AliRtcVideoSourceType sourceType, AliRtcVideoSample videoSample) {
            return false;
        }
    }

    public static class AliRtcStats {
        public long sentKbitrate;
        public long rcvdKbitrate;
        public long sentBytes;
        public long rcvdBytes;
        public float cpuUsage;
        public float systemCpuUsage;
        public long videoRcvdKbitrate;
        public long videoSentKbitrate;
        public long callDuration;
        public long sentLossRate;
        public long sentLossPkts;
        public long sentExpectedPkts;
        public long rcvdLossRate;
        public long rcvdLossPkts;
        public long rcvdExpectedPkts;
        public long lastmileDelay;

        @Override
        public String toString() {
            return "AliRtcStats{sentKbitrate=" + sentKbitrate
                    + ", rcvdKbitrate=" + rcvdKbitrate
                    + ", sentBytes=" + sentBytes
                    + ", rcvdBytes=" + rcvdBytes
                    + ", cpuUsage=" + cpuUsage
                    + ", systemCpuUsage=" + systemCpuUsage
                    + ", videoRcvdKbitrate=" + videoRcvdKbitrate
                    + ", videoSentKbitrate=" + videoSentKbitrate
                    + ", callDuration=" + callDuration
                    + ", sentLossRate=" + sentLossRate
                    + ", rcvdLossRate=" + rcvdLossRate
                    + ", lastmileDelay=" + lastmileDelay
                    + '}';
        }
    }

    public static class AliRtcLocalVideoStats {
        public String userId;
        public AliRtcVideoTrack track;
        public int sentBitrate;
        public int sentFps;
        public int encodeFps;

        @Override
        public String toString() {
            return "AliRtcLocalVideoStats{userId=" + userId + ", track=" + track
                    + ", sentBitrate=" + sentBitrate + ", sentFps=" + sentFps
                    + ", encodeFps=" + encodeFps + '}';
        }
    }

    public static class AliRtcRemoteVideoStats {
        public String userId;
        public AliRtcVideoTrack track;
        public int width;
        public int height;
        public int decodeFps;
        public int renderFps;
        public int frozenTimes;

        @Override
        public String toString() {
            return "AliRtcRemoteVideoStats{userId=" + userId + ", track=" + track
                    + ", width=" + width + ", height=" + height
                    + ", decodeFps=" + decodeFps + ", renderFps=" + renderFps
                    + ", frozenTimes=" + frozenTimes + '}';
        }
    }

    public static class AliRtcLocalAudioStats {
        public String userId;
        public AliRtcAudioTrack track;
        public int numChannel;
        public int sentSamplerate;
        public int sentBitrate;

        @Override
        public String toString() {
            return "AliRtcLocalAudioStats{userId=" + userId + ", track=" + track
                    + ", numChannel=" + numChannel + ", sentSamplerate=" + sentSamplerate
                    + ", sentBitrate=" + sentBitrate + '}';
        }
    }

    public static class AliRtcRemoteAudioStats {
        public String userId;
        public AliRtcAudioTrack audioTrack;
        public int quality;
        public int audioLossRate;
        public int rcvdBitrate;
        public int totalFrozenTimes;
        public int networkTransportDelay;
        public int jitterBufferDelay;

        @Override
        public String toString() {
            return "AliRtcRemoteAudioStats{userId=" + userId + ", audioTrack=" + audioTrack
                    + ", quality=" + quality + ", audioLossRate=" + audioLossRate
                    + ", rcvdBitrate=" + rcvdBitrate + ", totalFrozenTimes=" + totalFrozenTimes
                    + '}';
        }
    }

    private static AliRtcEngine sInstance;
    private static AliRtcLogLevel sLogLevel = AliRtcLogLevel.AliRtcLogLevelInfo;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String extras;

    private AliRtcEngineNotify engineNotify;
    private AliRtcEngineEventListener eventListener;
    private AliRtcVideoObserver videoObserver;

    private AliRTCSdkChannelProfile channelProfile = AliRTCSdkChannelProfile.AliRTCSdkCommunication;
    private AliRtcVideoEncoderConfiguration encoderConfiguration = new AliRtcVideoEncoderConfiguration();
    private AliRtcCameraDirection cameraDirection = AliRtcCameraDirection.CAMERA_FRONT;
    private AliRtcVideoCanvas localCanvas;
    private final Map<String, AliRtcVideoCanvas> remoteCanvases = new HashMap<>();
    private final Map<String, AliRtcVideoStreamType> remoteStreamTypes = new HashMap<>();
    private boolean speakerphone = true;
    private boolean cameraMuted;
    private boolean micMuted;
    private boolean publishAudio = true;
    private boolean publishVideo = true;
    private boolean publishDualStream;
    private boolean subscribeAllAudio = true;
    private boolean subscribeAllVideo = true;
    private boolean cameraFlash;
    private boolean autoFocusFace;
    private float cameraZoom = 1.0f;
    private int playoutVolume = 100;
    private boolean beautyEnabled;
    private AliRtcBeautyConfig beautyConfig;
    private boolean denoise;
    private boolean previewing;

    private AliRtcEngine(Context context, String extras) {
        this.context = context;
        this.extras = extras;
    }

    /**
     * The engine is one per process; a later call answers the same instance until destroy.
     */
    public static synchronized AliRtcEngine getInstance(Context context) {
        return getInstance(context, null);
    }

    public static synchronized AliRtcEngine getInstance(Context context, String extras) {
        if (sInstance == null) {
            sInstance = new AliRtcEngine(context == null ? null : context.getApplicationContext(), extras);
        }
        return sInstance;
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static void setLogLevel(AliRtcLogLevel logLevel) {
        if (logLevel != null) {
            sLogLevel = logLevel;
        }
    }

    public static AliRtcLogLevel getLogLevel() {
        return sLogLevel;
    }

    public void destroy() {
        synchronized (AliRtcEngine.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
        engineNotify = null;
        eventListener = null;
        videoObserver = null;
        localCanvas = null;
        remoteCanvases.clear();
        remoteStreamTypes.clear();
        previewing = false;
    }

    public void setRtcEngineNotify(AliRtcEngineNotify notify) {
        this.engineNotify = notify;
    }

    public void setRtcEngineEventListener(AliRtcEngineEventListener listener) {
        this.eventListener = listener;
    }

    public int setChannelProfile(AliRTCSdkChannelProfile profile) {
        if (profile == null) {
            return ERR_INVALID_PARAMETER;
        }
        this.channelProfile = profile;
        return 0;
    }

    /**
     * No media server is reachable from this stand-in: the join is refused, and the listener
     * hears the failure on the main thread as the vendor engine would report it.
     */
    public int joinChannel(AliRtcAuthInfo authInfo, String userName) {
        if (authInfo == null || TextUtils.isEmpty(authInfo.channelId)) {
            return ERR_INVALID_PARAMETER;
        }
        final String channel = authInfo.channelId;
        final String userId = authInfo.userId;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AliRtcEngineEventListener l = eventListener;
                if (l != null) {
                    l.onJoinChannelResult(ERR_JOIN_FAILED, channel, userId, 0);
                }
            }
        });
        return ERR_JOIN_FAILED;
    }

    /**
     * Never in a channel, so leaving always succeeds at once; the listener hears it with empty
     * statistics.
     */
    public int leaveChannel() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AliRtcEngineEventListener l = eventListener;
                if (l != null) {
                    l.onLeaveChannelResult(0, new AliRtcStats());
                }
            }
        });
        return 0;
    }

    public boolean isInCall() {
        // Fixed false here, since no join ever succeeds; the vendor engine answers true while the
        // client is in a channel.
        return false;
    }

    /**
     * No remote user ever joins in this stand-in.
     */
    public AliRtcRemoteUserInfo getUserInfo(String uid) {
        // Fixed null here; the vendor engine answers the details of a remote user who is in the
        // channel.
        return null;
    }

    public int startPreview() {
        // The camera is never opened and previewing is never set true, so stopPreview only resets
        // a flag that is already false. The vendor engine starts the local camera preview here.
        return ERR_CAMERA_OPEN_FAILED;
    }

    public int stopPreview() {
        previewing = false;
        return 0;
    }

    public int setLocalViewConfig(AliRtcVideoCanvas canvas, AliRtcVideoTrack track) {
        this.localCanvas = canvas;
        return 0;
    }

    public int setRemoteViewConfig(AliRtcVideoCanvas canvas, String uid, AliRtcVideoTrack track) {
        if (TextUtils.isEmpty(uid)) {
            return ERR_INVALID_PARAMETER;
        }
        String key = uid + "/" + track;
        if (canvas == null) {
            remoteCanvases.remove(key);
        } else {
            remoteCanvases.put(key, canvas);
        }
        return 0;
    }

    public int switchCamera() {
        cameraDirection = cameraDirection == AliRtcCameraDirection.CAMERA_REAR
                ? AliRtcCameraDirection.CAMERA_FRONT : AliRtcCameraDirection.CAMERA_REAR;
        return 0;
    }

    public AliRtcCameraDirection getCurrentCameraDirection() {
        return cameraDirection;
    }

    public int setCameraCapturerConfiguration(AliEngineCameraCapturerConfiguration configuration) {
        if (configuration == null) {
            return ERR_INVALID_PARAMETER;
        }
        if (configuration.cameraDirection != null
                && configuration.cameraDirection != AliRtcCameraDirection.CAMERA_INVALID) {
            cameraDirection = configuration.cameraDirection;
        }
        return 0;
    }

    public int setCameraZoom(float zoom) {
        this.cameraZoom = zoom;
        return 0;
    }

    public float getCameraZoom() {
        return cameraZoom;
    }

    public int setCameraFlash(boolean flash) {
        this.cameraFlash = flash;
        return 0;
    }

    public boolean isCameraFlashOn() {
        return cameraFlash;
    }

    public boolean setCameraAutoFocusFaceModeEnabled(boolean enable) {
        this.autoFocusFace = enable;
        return true;
    }

    public void setVideoEncoderConfiguration(AliRtcVideoEncoderConfiguration configuration) {
        if (configuration != null) {
            this.encoderConfiguration = configuration;
        }
    }

    public AliRtcVideoEncoderConfiguration getVideoEncoderConfiguration() {
        return encoderConfiguration;
    }

    public int setBeautyEffect(boolean enable, AliRtcBeautyConfig config) {
        this.beautyEnabled = enable;
        this.beautyConfig = config;
        return 0;
    }

    public int muteLocalCamera(boolean mute, AliRtcVideoTrack track) {
        this.cameraMuted = mute;
        return 0;
    }

    public int muteLocalMic(boolean mute, AliRtcMuteLocalAudioMode mode) {
        this.micMuted = mute;
        return 0;
    }

    public boolean isLocalMicMuted() {
        return micMuted;
    }

    public int publishLocalAudioStream(boolean enable) {
        this.publishAudio = enable;
        return 0;
    }

    public int publishLocalVideoStream(boolean enable) {
        this.publishVideo = enable;
        return 0;
    }

    public int publishLocalDualStream(boolean enable) {
        this.publishDualStream = enable;
        return 0;
    }

    public int setDefaultSubscribeAllRemoteAudioStreams(boolean sub) {
        this.subscribeAllAudio = sub;
        return 0;
    }

    public int setDefaultSubscribeAllRemoteVideoStreams(boolean sub) {
        this.subscribeAllVideo = sub;
        return 0;
    }

    /**
     * There is no remote stream to subscribe to; an id is still required, as in the vendor engine.
     */
    public int subscribeRemoteAudioStream(String uid, boolean sub) {
        // The sub flag is ignored and nothing changes. The vendor engine starts or stops receiving
        // that user's audio, and the video call below likewise starts or stops receiving that
        // user's track.
        return TextUtils.isEmpty(uid) ? ERR_INVALID_PARAMETER : 0;
    }

    public int subscribeRemoteVideoStream(String uid, AliRtcVideoTrack track, boolean sub) {
        return TextUtils.isEmpty(uid) ? ERR_INVALID_PARAMETER : 0;
    }

    public int setRemoteVideoStreamType(String uid, AliRtcVideoStreamType streamType) {
        if (TextUtils.isEmpty(uid) || streamType == null) {
            return ERR_INVALID_PARAMETER;
        }
        remoteStreamTypes.put(uid, streamType);
        return 0;
    }

    public int enableSpeakerphone(boolean enable) {
        this.speakerphone = enable;
        return 0;
    }

    public boolean isSpeakerOn() {
        return speakerphone;
    }

    public int setPlayoutVolume(int volume) {
        if (volume < 0 || volume > 400) {
            return ERR_INVALID_PARAMETER;
        }
        this.playoutVolume = volume;
        return 0;
    }

    public int startIntelligentDenoise() {
        this.denoise = true;
        return 0;
    }

    public int stopIntelligentDenoise() {
        this.denoise = false;
        return 0;
    }

    /**
     * The observer is kept, but no frame ever reaches it.
     */
    public void registerVideoSampleObserver(AliRtcVideoObserver observer) {
        this.videoObserver = observer;
    }

    public void unRegisterVideoSampleObserver() {
        this.videoObserver = null;
    }
}
