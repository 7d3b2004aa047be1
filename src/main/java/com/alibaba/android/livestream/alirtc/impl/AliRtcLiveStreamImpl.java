/*
 * Bridges a live-stream API onto the AliRtc engine: init creates and configures one engine, and
 * the public methods forward preview, camera, microphone, beauty, encoder, join and leave requests
 * to it, each doing nothing while the engine is null. Two anonymous engine callback objects turn
 * SDK events into calls on four optional listener fields, which callers may set at any time
 * because they are read when each callback fires. Remote camera subscriptions are routed through
 * refreshRemoteDisplay, which posts work to the UI thread and builds render canvases on demand.
 * The expected order is init, listener setup and preview, joinLive, then leaveLive and destroy,
 * which drops the engine and every listener.
 */
package com.alibaba.android.livestream.alirtc.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.livestream.alirtc.api.AliRtcLiveStream;
import com.alibaba.android.livestream.alirtc.data.AliRtcLiveStreamConfig;
import com.alibaba.android.livestream.alirtc.data.AliRtcLiveStreamConstants;
import com.alibaba.android.livestream.alirtc.data.AliRtcLiveStreamError;
import com.alibaba.android.livestream.alirtc.data.AliRtcLiveStreamStats;
import com.alibaba.android.livestream.alirtc.data.AliRtcLiveStreamUserInfo;
import com.alibaba.android.livestream.alirtc.listener.LiveStreamErrorListener;
import com.alibaba.android.livestream.alirtc.listener.LiveStreamListener;
import com.alibaba.android.livestream.alirtc.listener.LiveStreamNetworkListener;
import com.alibaba.android.livestream.alirtc.listener.LiveStreamNotifyListener;
import com.alibaba.android.livestream.utils.LogUtils;
import com.alibaba.doraemon.utils.CallbackUtils;
import com.alivc.rtc.AliRtcAuthInfo;
import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcEngineEventListener;
import com.alivc.rtc.AliRtcEngineNotify;
import com.alivc.rtc.AliRtcRemoteUserInfo;

import org.webrtc.ali.ContextUtils;
import org.webrtc.sdk.SophonSurfaceView;

public class AliRtcLiveStreamImpl extends AliRtcLiveStream {
    private static final String TAG = "live_stream";

    private LiveStreamErrorListener     errorListener;
    private LiveStreamNotifyListener    notifyListener;
    private LiveStreamNetworkListener   networkListener;
    private LiveStreamListener          liveStreamListener;

    private AliRtcEngine engine                   = null;
    private SurfaceView  previewView;
    private Context      context;
    /**
     * Field initializers run in order, so this starts at 0 and the next line raises it to 1 while
     * giving verboseLogLevel the value 1; nothing here changes either value again, so every
     * currentLogLevel >= verboseLogLevel check passes and verbose logging stays on.
     */
    private int          currentLogLevel          = 0;

    private int verboseLogLevel = ++currentLogLevel;
    private String extras;

    /**
     * Receives connection, channel, network-quality, error and publish/subscribe events from the
     * engine once init registers it; each handler logs, then forwards to a listener only if that
     * listener is currently set.
     */
    AliRtcEngineEventListener engineEventListener = new AliRtcEngineEventListener() {

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();

            LogUtils.logE(TAG, "alirtcsdk onConnectionLost  ");
            // A lost connection is reported to the network listener as a connect failure; recovery
            // has its own callback below.
            if (null != networkListener) {
                networkListener.onConnectFail(AliRtcLiveStreamImpl.this);
            }

        }

        @Override
        public void onConnectionRecovery() {
            super.onConnectionRecovery();
            LogUtils.logE(TAG, "alirtcsdk onConnectionRecovery  ");
            if (null != networkListener) {
                networkListener.onConnectionRecovery(AliRtcLiveStreamImpl.this);
            }
        }

        @Override
        public void onConnectionStatusChange(AliRtcEngine.AliRtcConnectionStatus connectionStatus,
                                             AliRtcEngine.AliRtcConnectionStatusChangeReason reason) {
            super.onConnectionStatusChange(connectionStatus, reason);
            LogUtils.logE(TAG, StringUtils.getAppendString("alirtcsdk onConnectionStatusChange , connectionStatus is ",
                                                           String.valueOf(connectionStatus), " reason = ",
                                                           String.valueOf(reason)));
            if (null != networkListener) {
                // Only one combination is forwarded: status Connected with reason
                // SignalingConnecting reports Network_Good with an empty user id; every other
                // status or reason is only logged.
                if (connectionStatus == AliRtcEngine.AliRtcConnectionStatus.AliRtcConnectionStatusConnected) {
                    if (reason == AliRtcEngine.AliRtcConnectionStatusChangeReason.AliRtcConnectionSignalingConnecting) {
                        networkListener.onLocalNetworkStatusUpdate("", AliRtcLiveStreamImpl.this,
                                AliRtcLiveStreamConstants.AliRtcLiveStreamNetworkStatus.Network_Good);
                    }
                }
            }

        }

        @Override
        public void onJoinChannelResult(int result, String channel, String userId, int elapsed) {
            super.onJoinChannelResult(result, channel, userId, elapsed);

            LogUtils.logE(TAG, "alirtcsdk onJoinChannelResult ,result :" + result);
            if (liveStreamListener != null ) {
                // The SDK signals success with 0; any other result code, positive or negative, is
                // reported as a join failure.
                if (0 == result) {
                    liveStreamListener.onJoinLiveSuccess(AliRtcLiveStreamImpl.this);
                } else {
                    liveStreamListener.onJoinLiveFailure(AliRtcLiveStreamImpl.this);
                }
            }
        }

        @Override
        public void onLeaveChannelResult(int result, AliRtcEngine.AliRtcStats stats) {
            super.onLeaveChannelResult(result, stats);
            LogUtils.logE(TAG, "alirtcsdk onLeaveChannelResult ,result :" + result);
            if (liveStreamListener != null) {
                // Same convention as joining: 0 means the channel was left, anything else is a
                // leave failure.
                if (0 == result) {
                    liveStreamListener.onLeaveLiveSuccess(AliRtcLiveStreamImpl.this);
                } else {
                    liveStreamListener.onLeaveLiveFailure(AliRtcLiveStreamImpl.this);
                }
            }
        }

        @Override
        public void onNetworkQualityChanged(String userId,
                                            AliRtcEngine.AliRtcNetworkQuality upQuality,
                                            AliRtcEngine.AliRtcNetworkQuality downQuality) {
            super.onNetworkQualityChanged(userId, upQuality, downQuality);
            // Reports carrying a non-empty user id are dropped here, so only reports with an empty
            // id reach the log and the listener.
            if (!TextUtils.isEmpty(userId)) {
                return;
            }

            if (currentLogLevel >= verboseLogLevel) {
                LogUtils.logE(TAG, StringUtils.getAppendString("alirtcsdk onNetworkQualityChanged ,upQuality is ",
                                                              String.valueOf(upQuality.getValue()),
                                                              ",downQuality is ", String.valueOf(downQuality.getValue())));
            }

            if (null != networkListener) {
                AliRtcLiveStreamConstants.AliRtcLiveStreamNetworkStatus status;
                try {
                    // Upstream quality is mapped by position in the enum, ignoring downstream
                    // quality; for example a quality value of 2 selects the third network status,
                    // while a value past the end throws and is caught below.
                    status = AliRtcLiveStreamConstants.AliRtcLiveStreamNetworkStatus.values()[upQuality.getValue()];
                } catch (Exception e) {
                    // An index outside the status array, or any other failure in the mapping,
                    // falls back to Network_Unknow instead of propagating into the SDK callback.
                    status = AliRtcLiveStreamConstants.AliRtcLiveStreamNetworkStatus.Network_Unknow;
                }
                networkListener.onLocalNetworkStatusUpdate(userId, AliRtcLiveStreamImpl.this, status);
            }
        }

        @Override
        public void onOccurError(int error, String message) {
            super.onOccurError(error, message);

            LogUtils.logE(TAG, "alirtcsdk onError, error = " + error + " message = " + message);
            // raw SDK error codes after which local publishing is reported as stopped
            if ((error == android.R.attr.statusBarColor || error == android.R.attr.navigationBarColor
                    || error == android.R.attr.contentInsetStart || error == android.R.attr.contentInsetEnd)
                    && null != notifyListener) {
                // The first argument here is 1, whereas video publish state changes below use 0,
                // and this notification fires before the error listener receives the converted
                // code.
                notifyListener.onPublishChangedNotify(1, false);
            }

            if (null != errorListener) {
                // Every error reaches the error listener, whether or not it matched the codes
                // above, after being converted by AliRtcLiveStreamError.getErrorCode.
                errorListener.onSDKError(AliRtcLiveStreamImpl.this, AliRtcLiveStreamError.getErrorCode(error));
            }

        }

        @Override
        public void onOccurWarning(int warn, String message) {
            super.onOccurWarning(warn, message);

            LogUtils.logE(TAG, "alirtcsdk onWarn, warn = " + warn + " message = " + message);

        }

        @Override
        public void onPerformanceLow() {
            super.onPerformanceLow();

            LogUtils.logE(TAG, "alirtcsdk onPerformanceLow ");
        }

        @Override
        public void onPermormanceRecovery() {
            super.onPermormanceRecovery();
            LogUtils.logE(TAG, "alirtcsdk onPermormanceRecovery ");
        }

        @Override
        public void onVideoPublishStateChanged(AliRtcEngine.AliRtcPublishState oldState, AliRtcEngine.AliRtcPublishState newState, int elapseSinceLastState, String channel) {
            super.onVideoPublishStateChanged(oldState, newState, elapseSinceLastState, channel);
            LogUtils.logE(TAG, "alirtcsdk onVideoPublishStateChanged newState = " + newState);
            // Only the Published and NoPublish states produce a notification; any other new state
            // is logged and ignored.
            if (newState ==  AliRtcEngine.AliRtcPublishState.AliRtcStatsPublished) {
                if (null != notifyListener) {
                    // Publish
                    notifyListener.onPublishChangedNotify(0, true);
                }
            } else if (newState == AliRtcEngine.AliRtcPublishState.AliRtcStatsNoPublish) {
                if (null == notifyListener) {
                    return;
                }

                notifyListener.onPublishChangedNotify(0, false);
            }
        }

        @Override
        public void onVideoSubscribeStateChanged(String uid, AliRtcEngine.AliRtcSubscribeState oldState, AliRtcEngine.AliRtcSubscribeState newState, int elapseSinceLastState, String channel) {
            super.onVideoSubscribeStateChanged(uid, oldState, newState, elapseSinceLastState, channel);
            // Only a move into the Subscribed state triggers display setup, and always for the
            // camera track, so a screen track is never bound from here.
            if (newState ==  AliRtcEngine.AliRtcSubscribeState.AliRtcStatsSubscribed) {
                refreshRemoteDisplay(uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
            }
        }
    };

    /**
     * Receives statistics, first-frame, remote-user and kick-out notifications; statistics are
     * copied field by field into the module's own stats objects so listeners never see SDK types.
     */
    AliRtcEngineNotify engineNotify = new AliRtcEngineNotify() {
        @Override
        public void onAliRtcStats(AliRtcEngine.AliRtcStats aliRtcStats) {
            super.onAliRtcStats(aliRtcStats);
            if (currentLogLevel >= verboseLogLevel) {
                LogUtils.logE(TAG, "alirtcsdk onAliRtcStats，实时数据回调（2s触发一次）, aliRtcStats is " + aliRtcStats.toString());
            }
            // A new stats object is built on every report, and only when a notify listener exists,
            // so no work is done for the copy otherwise.
            if (null != notifyListener) {
                AliRtcLiveStreamStats.LiveStreamRtcStats liveStreamRtcStats = new AliRtcLiveStreamStats.LiveStreamRtcStats();
                liveStreamRtcStats.call_duration = aliRtcStats.callDuration;
                liveStreamRtcStats.cpu_usage = aliRtcStats.cpuUsage;
                liveStreamRtcStats.lastmile_delay = aliRtcStats.lastmileDelay;
                liveStreamRtcStats.rcvd_bytes = aliRtcStats.rcvdBytes;
                liveStreamRtcStats.rcvd_kbitrate = aliRtcStats.rcvdKbitrate;
                liveStreamRtcStats.sent_bytes = aliRtcStats.sentBytes;
                liveStreamRtcStats.sent_kbitrate = aliRtcStats.sentKbitrate;
                liveStreamRtcStats.sent_loss_rate = aliRtcStats.sentLossRate;
                liveStreamRtcStats.system_cpu_usage = aliRtcStats.systemCpuUsage;
                liveStreamRtcStats.video_rcvd_kbitrate = aliRtcStats.videoRcvdKbitrate;
                liveStreamRtcStats.video_sent_kbitrate = aliRtcStats.videoSentKbitrate;
                notifyListener.onRtcLiveStreamStats(liveStreamRtcStats);
            }
        }

        @Override
        public void onBye(int reason) {
            // Every bye reason code, whatever its value, is reported the same way through
            // onKickOffWheat; the code itself is only logged.
            LogUtils.logE(TAG, "alirtcsdk onBye，code is " + reason);
            if (null != liveStreamListener) {
                liveStreamListener.onKickOffWheat(AliRtcLiveStreamImpl.this);
            }

        }

        @Override
        public void onFirstLocalVideoFrameDrawn(int width, int height, int elapsed) {
            super.onFirstLocalVideoFrameDrawn(width, height, elapsed);
            LogUtils.logE(TAG, "alirtcsdk onFirstLocalVideoFrameDrawn，本地预览渲染获取到第一帧回调  ");
        }

        @Override
        public void onFirstRemoteVideoFrameDrawn(String uid, AliRtcEngine.AliRtcVideoTrack track, int width, int height, int elapsed) {
            super.onFirstRemoteVideoFrameDrawn(uid, track, width, height, elapsed);
            LogUtils.logE(TAG, "alirtcsdk onFirstRemoteVideoFrameDrawn，远程预览渲染获取到第一帧回调 ，uid =  " + uid);
            if (null != notifyListener) {
                notifyListener.onFirstRemoteVideoFrameDrawn(uid);
            }
        }

        @Override
        public void onRemoteTrackAvailableNotify(String uid, AliRtcEngine.AliRtcAudioTrack audioTrack, AliRtcEngine.AliRtcVideoTrack videoTrack) {
            super.onRemoteTrackAvailableNotify(uid, audioTrack, videoTrack);
            LogUtils.logE(TAG, "alirtcsdk onRemoteTrackAvailableNotify，uid is " + uid);
            // A user with neither an audio nor a video track is skipped; with at least one track
            // present the listener gets only the uid, not which tracks are available.
            if (videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo && audioTrack == AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackNo) {
                LogUtils.logE(TAG, "alirtcsdk onRemoteTrackAvailableNotify，Remote user  stream is no， uid  is " + uid);
                return;
            }
            if (null == notifyListener) {
                return;
            }

            notifyListener.onRemotePublishStreamNotify(uid);
        }

        @Override
        public void onRemoteUserOffLineNotify(String uid, AliRtcEngine.AliRtcUserOfflineReason reason) {
            super.onRemoteUserOffLineNotify(uid, reason);
            LogUtils.logE(TAG, "alirtcsdk onRemoteUserOffLineNotify，uid is " + uid + " reason = " + reason);
            if (null != liveStreamListener) {
                // The offline reason is only logged; the listener is told just which uid left
                // through onLeaveWheat.
                liveStreamListener.onLeaveWheat(AliRtcLiveStreamImpl.this, uid);
            }
        }

        @Override
        public void onRtcLocalVideoStats(AliRtcEngine.AliRtcLocalVideoStats aliRtcStats) {
            super.onRtcLocalVideoStats(aliRtcStats);
            // Stats for any track other than the camera, such as screen sharing, are dropped, and
            // a null report is ignored before its fields are read.
            if (aliRtcStats == null || AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera != aliRtcStats.track) {
                return;
            }
            if (currentLogLevel >= verboseLogLevel) {
                LogUtils.logE(TAG, "alirtcsdk onRtcLocalVideoStats，本地视频统计信息回调, aliRtcStats is " + aliRtcStats.toString());
            }
            if (null != notifyListener) {
                AliRtcLiveStreamStats.LiveStreamLocalVideoStats localVideoStats = new AliRtcLiveStreamStats.LiveStreamLocalVideoStats();
                localVideoStats.encode_fps = aliRtcStats.encodeFps;
                localVideoStats.sent_bitrate = aliRtcStats.sentBitrate;
                localVideoStats.sent_fps = aliRtcStats.sentFps;
                // The track enum is stored as its string name rather than as a number.
                localVideoStats.track_label = String.valueOf(aliRtcStats.track);
                localVideoStats.user_id = aliRtcStats.userId;
                notifyListener.onRtcLiveStreamLocalVideoStats(localVideoStats);
            }



        }

        @Override
        public void onRtcRemoteVideoStats(AliRtcEngine.AliRtcRemoteVideoStats aliRtcStats) {
            super.onRtcRemoteVideoStats(aliRtcStats);
            // Besides requiring the camera track, remote stats with an empty user id are
            // discarded, because listeners key them by user_id.
            if (aliRtcStats == null || AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera != aliRtcStats.track || TextUtils.isEmpty(aliRtcStats.userId)) {
                return;
            }
            if (currentLogLevel >= verboseLogLevel) {
                LogUtils.logE(TAG, "alirtcsdk onRtcRemoteVideoStats，远端视频统计信息回调, aliRtcStats is " + aliRtcStats.toString());
            }

            if (null != notifyListener) {
                AliRtcLiveStreamStats.LiveStreamRemoteVideoStats remoteVideoStats = new AliRtcLiveStreamStats.LiveStreamRemoteVideoStats();
                remoteVideoStats.decode_fps = aliRtcStats.decodeFps;
                remoteVideoStats.frozen_times = aliRtcStats.frozenTimes;
                remoteVideoStats.height = aliRtcStats.height;
                remoteVideoStats.width = aliRtcStats.width;
                remoteVideoStats.track_label = String.valueOf(aliRtcStats.track);
                remoteVideoStats.render_fps = aliRtcStats.renderFps;
                remoteVideoStats.user_id = aliRtcStats.userId;
                notifyListener.onRtcLiveStreamRemoteVideoStats(remoteVideoStats);
            }
        }
    };



    @Override
    public void init(Context context, AliRtcLiveStreamConfig config) {
        LogUtils.logE(TAG, "alirtcsdk init ,sdkVersion = " + getSdkVersion());
        try {
            this.context = context;
            if (null != config) {
                extras = config.getExtras();
                // The WebRTC context helper is initialised with the application context before the
                // engine is obtained.
                ContextUtils.initialize(context.getApplicationContext());
                // An empty or null extras string uses the plain getInstance overload; otherwise
                // extras are handed to the engine at creation.
                if (TextUtils.isEmpty(extras)) {
                    engine = AliRtcEngine.getInstance(context.getApplicationContext());
                } else {
                    engine = AliRtcEngine.getInstance(context.getApplicationContext(), extras);
                }
                // Both callback objects are registered right after creation so no early event is
                // missed; a fresh getInstance call here does not carry over earlier registrations
                // from this class.
                engine.setRtcEngineNotify(engineNotify);
                engine.setRtcEngineEventListener(engineEventListener);

                //#config## 不发大小流 ##
                engine.publishLocalDualStream(false);

                //#config## 强制订阅全部音视频流 ##
                engine.setDefaultSubscribeAllRemoteAudioStreams(true);
                engine.setDefaultSubscribeAllRemoteVideoStreams(true);
                //#config## 设置双指缩放 ##
                engine.setCameraZoom(1.0f);
                //#config## 关闭闪光灯 ##
                engine.setCameraFlash(false);
                //#config## 启动人脸检测，优先关注人脸区域 ##
                engine.setCameraAutoFocusFaceModeEnabled(true);
                //#config## 打开AI降噪 ##
                boolean enableIntelligentDenoise = AguaEntry.getInstance().getDictValue("st_group_live",
                        "is_support_intelligentdenoise_plugin", Boolean.TRUE).booleanValue();
                if (enableIntelligentDenoise) {
                    engine.startIntelligentDenoise();
                }

            }

        } catch (Exception e) {
            LogUtils.logE(TAG, "alirtcsdk init exception" + e.getMessage());
        }

    }

    @Override
    public void setLiveStreamErrorListener(LiveStreamErrorListener listener) {
        // Listener setters only store the reference; callbacks read the field when they fire, so a
        // listener swapped mid-session takes effect on the next event and null silences it.
        this.errorListener = listener;
    }

    @Override
    public void setLiveStreamNotifyListener(LiveStreamNotifyListener listener) {
        this.notifyListener = listener;
    }

    @Override
    public void setLiveStreamNetworkListener(LiveStreamNetworkListener listener) {
        this.networkListener = listener;
    }

    @Override
    public void setLiveStreamListener(LiveStreamListener listener) {
        this.liveStreamListener = listener;
    }

    @Override
    public void initPreview(SurfaceView surfaceView) {
        LogUtils.logE(TAG, "alirtcsdk initPreview  ");
        // The view is kept even when the engine is missing, but it is bound to the engine only if
        // the engine already exists at this call; calling init afterwards does not bind it.
        this.previewView = surfaceView;
        if (this.previewView == null) {
            LogUtils.logE(TAG, "alirtcsdk initPreview is null,initPreview fail.");
        } else if (engine != null) {
            //将view添加到SDK
            LogUtils.logE(TAG, "alirtcsdk setLocalViewConfig");
            // The preview canvas uses auto render mode and is attached to the camera track,
            // matching the camera-only filtering of the stats callbacks.
            AliRtcEngine.AliRtcVideoCanvas videoCanvas = new AliRtcEngine.AliRtcVideoCanvas();
            videoCanvas.view = previewView;
            videoCanvas.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
            engine.setLocalViewConfig(videoCanvas, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
        } else {
            LogUtils.logE(TAG, "engine is null,initPreview fail.");
        }
    }

    @Override
    public String getSdkVersion() {
        return AliRtcEngine.getSdkVersion();
    }

    @Override
    public void startPreview() {
        // Both an engine and a previously supplied preview view are required; the engine's start
        // result is only logged, not returned.
        if (null != engine && null != previewView) {
            LogUtils.logE(TAG, "alirtcsdk startPreview ,result =  " + engine.startPreview());
        }
    }

    @Override
    public void stopPreview() {
        // Mirrors startPreview's guard, so stopping without a preview view does nothing even if
        // the engine is previewing.
        if (null != engine && null != previewView) {
            //stop preview stream
            LogUtils.logE(TAG, "alirtcsdk stopPreview  ");
            engine.stopPreview();
        }

    }

    @Override
    public boolean isInLive() {

        if (null != engine) {
            LogUtils.logE(TAG, "alirtcsdk isInLive");
            // Delegates to the engine's in-call state; with no engine the answer is false rather
            // than an error.
            return engine.isInCall();
        }

        return false;
    }

    @Override
    public int getCameraType() {
        LogUtils.logE(TAG, "alirtcsdk getCameraType");
        if (null != engine) {
            // Only a rear-facing result is reported as rear; any other direction, including null,
            // and a missing engine all yield the front camera's value.
            AliRtcEngine.AliRtcCameraDirection direction = engine.getCurrentCameraDirection();
            if (direction == AliRtcEngine.AliRtcCameraDirection.CAMERA_REAR) {
                return AliRtcEngine.AliRtcCameraDirection.CAMERA_REAR.getValue();
            } else {
                return AliRtcEngine.AliRtcCameraDirection.CAMERA_FRONT.getValue();
            }
        }

        return AliRtcEngine.AliRtcCameraDirection.CAMERA_FRONT.getValue();
    }

    @Override
    public void setPreCameraType(boolean isCameraFont) {
        if (null != engine) {
            LogUtils.logE(TAG, "alirtcsdk setPreCameraType isCameraFont is " + isCameraFont);

            // Only the camera direction is set on the new capturer configuration; every other
            // capture setting keeps the SDK default.
            AliRtcEngine.AliEngineCameraCapturerConfiguration configuration = new AliRtcEngine.AliEngineCameraCapturerConfiguration();
            if (isCameraFont) {
                configuration.cameraDirection = AliRtcEngine.AliRtcCameraDirection.CAMERA_FRONT;
            } else {
                configuration.cameraDirection = AliRtcEngine.AliRtcCameraDirection.CAMERA_REAR;
            }
            engine.setCameraCapturerConfiguration(configuration);
        }
    }

    @Override
    public void setVideoProfile(AliRtcLiveStreamConstants.PublishMediaProfile videoProfile) {
        if (null != engine) {
            // videoProfile must be non-null, because its name is logged and its width, height and
            // frame rate are read to build the encoder configuration.
            LogUtils.logE(TAG, "alirtcsdk setVideoProfile, videoProfile is " + videoProfile.name());
            engine.setVideoEncoderConfiguration(buildEncoderConfiguration(videoProfile));
        }
    }

    @Override
    public void setBeautyEffect(boolean enable) {
        if (null != engine) {
            LogUtils.logE(TAG, "alirtcsdk setBeautyEffect eanble:" + enable);
            // engine 为AliRtcEngine 创建的唯一实例。
            AliRtcEngine.AliRtcBeautyConfig config = new AliRtcEngine.AliRtcBeautyConfig();

            // Both levels are fetched on every call, with defaults of 0.35 for smoothness and 0.8
            // for whitening, then narrowed to float for the SDK config.
            double smoothnessLevel = AguaEntry.getInstance().getDictValue("st_group_live",
                    "beauty_effect_smoothness_level", 0.35).doubleValue();

            double whiteningLevel = AguaEntry.getInstance().getDictValue("st_group_live",
                    "beauty_effect_whitening_level", 0.8).doubleValue();
            LogUtils.logE(TAG, "alirtcsdk setBeautyEffect smoothnessLevel = :" + smoothnessLevel + " whiteningLevel = " +
                    whiteningLevel);
            // 磨皮
            config.smoothnessLevel = (float) smoothnessLevel;

            // 美白
            config.whiteningLevel = (float) whiteningLevel;

            // The config is passed even when enable is false, so the same levels are applied again
            // when beauty is later switched on.
            engine.setBeautyEffect(enable, config);
        }
    }

    @Override
    public void setEnableMic(boolean enable) {
        if (null != engine) {
            LogUtils.logE(TAG, "alirtcsdk setEnableMic eanble:" + enable);
            // The engine's API takes a mute flag, so enable is inverted: enable true unmutes,
            // enable false mutes. The result code is only logged.
            int result = engine.muteLocalMic(!enable, AliRtcEngine.AliRtcMuteLocalAudioMode.AliRtcMuteAudioModeDefault);
            LogUtils.logE(TAG, "alirtcsdk muteLocalMic result = " + result);
        }
    }

    @Override
    public void leaveLive() {
        if (null != engine) {
            LogUtils.logE(TAG, "alirtcsdk leaveLive");
            // leaveChannel
            engine.leaveChannel();
        }
    }

    @Override
    public void switchCamera() {
        if (null != engine) {
            LogUtils.logE(TAG, "alirtcsdk switchCamera  ");
            engine.switchCamera();
        }
    }

    @Override
    public void joinLive(AliRtcLiveStreamUserInfo userInfo) {
        // Without an engine or user info the call returns silently, so no join result callback
        // will ever fire in that case.
        if (null == engine || null == userInfo) {
            return;
        }
        // Every credential field is copied one to one from the user info into the SDK auth object;
        // none is validated here.
        AliRtcAuthInfo authInfo = new AliRtcAuthInfo();
        authInfo.channelId = userInfo.getChannelId();
        authInfo.appId = userInfo.getAppid();
        authInfo.userId = userInfo.getUserId();
        authInfo.nonce = userInfo.getNonce();
        authInfo.timestamp = userInfo.getTimestamp();
        authInfo.token = userInfo.getToken();
        authInfo.gslb = userInfo.getGslb();
        // The communication profile and subscribe-all defaults are applied before every join,
        // repeating what init set, so each join starts from the same configuration.
        engine.setChannelProfile(AliRtcEngine.AliRTCSdkChannelProfile.AliRTCSdkCommunication);

        //#config## 强制订阅全部音视频流 ##
        engine.setDefaultSubscribeAllRemoteAudioStreams(true);
        engine.setDefaultSubscribeAllRemoteVideoStreams(true);

        // The join result is delivered asynchronously to onJoinChannelResult, where 0 means
        // success.
        engine.joinChannel(authInfo,"");
    }

    @Override
    public void destroy() {
        // Destroying twice is harmless because the second call finds the engine already null.
        if (null != engine) {
            LogUtils.logE(TAG, "alirtcsdk destory");
            // 如果不想使用RTC了，通过如下方法销毁
            try {
                // Any Throwable from the SDK is caught so the listener and engine references below
                // are always cleared.
                engine.destroy();
            } catch (Throwable throwable) {
                LogUtils.logE(TAG, "alirtcsdk destory error" + throwable);
            }

            // Clearing listeners before dropping the engine means any late SDK callback finds null
            // listeners and only logs.
            errorListener = null;
            notifyListener = null;
            networkListener = null;
            liveStreamListener = null;

            // With the engine null, every later public call becomes a no-op and a pending
            // UI-thread display refresh returns early.
            engine = null;
        }

    }

    /**
     * Copies width, height and frame rate from the profile into a new encoder configuration; every
     * other encoder field keeps its SDK default.
     */
    private AliRtcEngine.AliRtcVideoEncoderConfiguration buildEncoderConfiguration(AliRtcLiveStreamConstants.PublishMediaProfile mediaProfile) {
        AliRtcEngine.AliRtcVideoEncoderConfiguration configuration = new AliRtcEngine.AliRtcVideoEncoderConfiguration();
        configuration.dimensions.width = mediaProfile.getWidth();
        configuration.dimensions.height = mediaProfile.getHeight();
        configuration.frameRate = mediaProfile.getFPS();
        return configuration;
    }

    /**
     * Runs on the UI thread because it creates and configures SurfaceViews; the engine is checked
     * inside the runnable since destroy may clear it between posting and running.
     */
    private void refreshRemoteDisplay(final String uid, final AliRtcEngine.AliRtcVideoTrack aliRtcVideoTrack) {
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null == engine) {
                    LogUtils.logE(TAG, "alirtcsdk updateRemoteDisplay mAliRtcEngine is null");
                    return;
                }

                LogUtils.logE(TAG, "alirtcsdk updateRemoteDisplay uid" + uid);
                // The SDK must already know the uid; if it returns no user info the refresh stops
                // and the listener is not called.
                AliRtcRemoteUserInfo remoteUserInfo = engine.getUserInfo(uid);

                if (null == remoteUserInfo) {
                    LogUtils.logE(TAG, "alirtcsdk updateRemoteDisplay remoteUserInfo = null, uid = " + uid);
                    return;
                }

                // Both existing canvases are read up front, but only the ones matching the
                // requested track are reused or created.
                AliRtcEngine.AliRtcVideoCanvas cameraCanvas = remoteUserInfo.getCameraCanvas();
                AliRtcEngine.AliRtcVideoCanvas screenCanvas = remoteUserInfo.getScreenCanvas();
                AliRtcEngine.AliRtcVideoCanvas cVideoCanvas = null;
                AliRtcEngine.AliRtcVideoCanvas sVideoCanvas = null;

                // Track No still reaches the listener call below with both canvases null, whereas
                // an unrecognised track returns before the listener is told.
                if (aliRtcVideoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo) {
                    // no video track: nothing to configure, both canvases stay null
                } else if (aliRtcVideoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera) {
                    cVideoCanvas = ensureCanvas(cameraCanvas);
                    engine.setRemoteViewConfig(cVideoCanvas, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
                } else if (aliRtcVideoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen) {
                    sVideoCanvas = ensureCanvas(screenCanvas);
                    engine.setRemoteViewConfig(sVideoCanvas, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen);
                } else if (aliRtcVideoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackBoth) {
                    // For Both, the camera and screen canvases are configured separately, each
                    // under its own track type, so the listener receives two canvases.
                    cVideoCanvas = ensureCanvas(cameraCanvas);
                    engine.setRemoteViewConfig(cVideoCanvas, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);

                    sVideoCanvas = ensureCanvas(screenCanvas);
                    engine.setRemoteViewConfig(sVideoCanvas, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen);
                } else {
                    LogUtils.logE(TAG, "alirtcsdk updateRemoteDisplay  AliRtcVideoTrack is not match");
                    return;
                }
                if (null != liveStreamListener) {
                    // The listener gets the user info plus whichever canvases were set; a track
                    // that was not configured is passed as null, so the caller must check each
                    // one.
                    liveStreamListener.updateRemoteDisplay(remoteUserInfo, cVideoCanvas, sVideoCanvas);
                }
            }
        });
    }

    private AliRtcEngine.AliRtcVideoCanvas ensureCanvas(AliRtcEngine.AliRtcVideoCanvas canvas) {
        // A canvas is reused only when it already has a view; a null canvas or one with a null
        // view is replaced by a new one, discarding the original object.
        if (canvas == null || canvas.view == null) {
            canvas = new AliRtcEngine.AliRtcVideoCanvas();
            // Relies on the context stored by init, so init must have run before any remote
            // display is refreshed.
            SurfaceView surfaceView = new SophonSurfaceView(context);
            // Both z-order flags are set so the remote surface draws above other surfaces in the
            // window, including media surfaces such as the local preview.
            surfaceView.setZOrderOnTop(true);
            surfaceView.setZOrderMediaOverlay(true);
            canvas.view = surfaceView;
            canvas.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
        }
        return canvas;
    }

}
