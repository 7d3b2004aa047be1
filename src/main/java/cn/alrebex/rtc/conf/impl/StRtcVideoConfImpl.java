/*
 * Acts as the single entry point of a video conference: it owns one engine created in init, seven
 * part objects that each receive that engine and the config, and one engine event listener. Engine
 * callbacks are logged and relayed to the matching part, mostly moved onto the Android main thread
 * through postToMain, while the three stats callbacks go straight through on the engine's own
 * thread. The parts list is filled only in init and emptied in destroy, so bind, unBind, pause and
 * resume all follow the same fixed part order. Accessors hand out the same part objects for the
 * whole life of this object, whether or not an engine currently exists.
 */
package cn.alrebex.rtc.conf.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import cn.alrebex.rtc.agent.IStRtcEngine;
import cn.alrebex.rtc.agent.IStRtcEngineImpl;
import cn.alrebex.rtc.conf.api.StRtcVideoConf;
import cn.alrebex.rtc.conf.api.StRtcVideoConfAudio;
import cn.alrebex.rtc.conf.api.StRtcVideoConfCamera;
import cn.alrebex.rtc.conf.api.StRtcVideoConfChat;
import cn.alrebex.rtc.conf.api.StRtcVideoConfEnv;
import cn.alrebex.rtc.conf.api.StRtcVideoConfMic;
import cn.alrebex.rtc.conf.api.StRtcVideoConfPublisher;
import cn.alrebex.rtc.conf.api.StRtcVideoConfSubscriber;
import cn.alrebex.rtc.conf.api.data.StRtcVideoConfConfig;
import cn.alrebex.rtc.conf.utils.StRtcConfLogUtil;

import com.mitabex.rtc.DingRtcEngine;
import com.mitabex.rtc.DingRtcEngineEventListener;
import com.mitabex.rtc.DingRtcErrorDescription;
import com.mitabex.rtc.DingRtcSubscribeErrorDescription;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.mozi.ContextUtils;

public class StRtcVideoConfImpl implements StRtcVideoConf {

    /**
     * Static and tied to the main looper, so one handler is shared by every instance of this class
     * and anything posted through it runs on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Package-private so other classes in this package can reuse the same main-thread hop; it adds
     * nothing beyond runOnMainThread.
     */
    static void postToMain(Runnable runnable) {
        runOnMainThread(runnable);
    }

    /**
     * Runs the task inline when the caller is already on the main looper and queues it otherwise.
     * A callback delivered on the main thread therefore reaches its part before this method
     * returns, while one from another thread runs later, in post order with other queued tasks.
     */
    private static void runOnMainThread(@NonNull Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Null before init and after destroy; destroy treats null as the sign that nothing is bound,
     * and init replaces it only after tearing down any earlier engine.
     */
    private IStRtcEngine engine;
    /**
     * Holds the parts that are currently bound: empty until init fills it and emptied again by
     * destroy. pause and resume iterate it, so before init or after destroy they reach no part.
     */
    private final List<StRtcVideoConfPart> parts = new ArrayList<>();

    // 频道管理
    private final StRtcVideoConfChatImpl chatPart = new StRtcVideoConfChatImpl(this);

    // 摄像头管理
    private final StRtcVideoConfCameraImpl cameraPart = new StRtcVideoConfCameraImpl(this);

    // 麦克风管理
    private final StRtcVideoConfMicImpl micPart = new StRtcVideoConfMicImpl(this);

    // 音频（入口）
    private final StRtcVideoConfAudioImpl audioPart = new StRtcVideoConfAudioImpl(this);

    // 推流
    private final StRtcVideoConfPublisherImpl publisherPart = new StRtcVideoConfPublisherImpl(this);

    // 订阅
    private final StRtcVideoConfSubscriberImpl subscriberPart = new StRtcVideoConfSubscriberImpl(this);

    // 环境
    private final StRtcVideoConfEnvImpl envPart = new StRtcVideoConfEnvImpl(this);

    // local callbacks
    private final DingRtcEngineEventListener engineListener = new DingRtcEngineEventListener() {

        // One listener instance serves every engine this object creates, because init registers
        // the same field on each new engine. Most overrides call super first, log, then capture
        // their final parameters in a Runnable that hands them to one part on the main thread.
        // This callback only logs and forwards nothing.
        @Override
        public void onApiCalledExecuted(int error, String api, String result) {
            super.onApiCalledExecuted(error, api, result);
            StRtcConfLogUtil.logD("StRtcVideoConfImpl", "onApiCalledExecuted error = " + error +
                    " api = " + api +
                    " result = " + result);
        }

        @Override
        public void onAudioPublishStateChanged(final DingRtcEngine.DingRtcPublishState oldState, final DingRtcEngine.DingRtcPublishState newState, int elapseSinceLastState, String channel) {
            super.onAudioPublishStateChanged(oldState, newState, elapseSinceLastState, channel);
            StRtcConfLogUtil.logD("StRtcVideoConfImpl", "onAudioPublishStateChanged" +
                    " oldState = " + oldState +
                    " newState = " + newState +
                    " elapseSinceLastState = " + elapseSinceLastState +
                    " channel = " + channel);
            // publisherPart receives only the old and new state; the elapsed time and channel
            // appear in the log line and are dropped.
            postToMain(new Runnable() {
                @Override
                public void run() {
                    publisherPart.onAudioPublishStateChanged(oldState, newState);
                }
            });
        }

        @Override
        public void onAudioSubscribeStateChanged(final String uid, final DingRtcEngine.DingRtcSubscribeState oldState, final DingRtcEngine.DingRtcSubscribeState newState, int elapseSinceLastState, String channel) {
            super.onAudioSubscribeStateChanged(uid, oldState, newState, elapseSinceLastState, channel);
            StRtcConfLogUtil.logD("StRtcVideoConfImpl", "onAudioSubscribeStateChanged " +
                    "uid = " + uid +
                    " oldState = " + oldState +
                    " newState = " + newState +
                    " elapseSinceLastState = " + elapseSinceLastState +
                    " channel = " + channel);
            // Same shape as the audio publish relay, but routed to subscriberPart with the remote
            // uid added.
            postToMain(new Runnable() {
                @Override
                public void run() {
                    subscriberPart.onAudioSubscribeStateChanged(uid, oldState, newState);
                }
            });
        }

        @Override
        public void onBye(final int code) {
            super.onBye(code);
            StRtcConfLogUtil.logD("StRtcVideoConfImpl", "onBye code = " + code);
            // The bye code reaches chatPart unchanged; no other part is told about it from here.
            postToMain(new Runnable() {
                @Override
                public void run() {
                    chatPart.onBye(code);
                }
            });
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            StRtcConfLogUtil.logD("StRtcVideoConfImpl", "onConnectionLost");
            // Connection loss, recovery and reconnect attempts all go only to envPart, each in its
            // own main-thread task.
            postToMain(new Runnable() {
                @Override
                public void run() {
                    envPart.onConnectionLost();
                }
            });
        }

        @Override
        public void onConnectionRecovery() {
            super.onConnectionRecovery();
            StRtcConfLogUtil.logD("StRtcVideoConfImpl", "onConnectionRecovery");
            postToMain(new Runnable() {
                @Override
                public void run() {
                    envPart.onConnectionRecovery();
                }
            });
        }

        @Override
        public void onDingRtcStats(DingRtcEngine.DingRtcStats stats) {
            // Unlike most callbacks, stats are neither logged nor posted: envPart receives them
            // synchronously on whatever thread the engine calls from, not necessarily the main
            // thread.
            super.onDingRtcStats(stats);
            envPart.onDingRtcStats(stats);
        }

        @Override
        public void onFirstAudioPacketReceived(final String uid, final int timeCost) {
            super.onFirstAudioPacketReceived(uid, timeCost);
            StRtcConfLogUtil.logD("StRtcVideoConfImpl", "onFirstAudioPacketReceived : uid = " + uid + " timeCost = " + timeCost);
            // subscriberPart gets the uid and time cost of the first remote audio packet.
            postToMain(new Runnable() {
                @Override
                public void run() {
                    subscriberPart.onFirstAudioPacketReceived(uid, timeCost);
                }
            });
        }

        @Override
        public void onFirstAudioPacketSent(String uid, final int timeCost) {
            super.onFirstAudioPacketSent(uid, timeCost);
            StRtcConfLogUtil.logD("StRtcVideoConfImpl", "onFirstAudioPacketSent : uid = " + uid + " timeCost = " + timeCost);
            // The uid is logged but not forwarded; publisherPart receives only the time cost.
            postToMain(new Runnable() {
                @Override
                public void run() {
                    publisherPart.onFirstAudioPacketSent(timeCost);
                }
            });
        }

        @Override
        public void onFirstLocalVideoFrameDrawn(final int width, final int height, final int elapsed) {
            super.onFirstLocalVideoFrameDrawn(width, height, elapsed);
            StRtcConfLogUtil.logD("StRtcVideoConfImpl", "onFirstLocalVideoFrameDrawn :  width = " + width + " height = " + height + " elapsed = " + elapsed);
            // Width and height are logged only; cameraPart receives just the elapsed time.
            postToMain(new Runnable() {
                @Override
                public void run() {
                    cameraPart.onFirstLocalVideoFrameDrawn(elapsed);
                }
            });
        }

        @Override
        public void onFirstRemoteVideoFrameDrawn(final String uid, final DingRtcEngine.DingRtcVideoTrack videoTrack, final int width, final int height, final int elapsed) {
            super.onFirstRemoteVideoFrameDrawn(uid, videoTrack, width, height, elapsed);
            StRtcConfLogUtil.logD("StRtcVideoConfImpl", "onFirstRemoteVideoFrameDrawn : uid = " + uid + " videoTrack = " + videoTrack + " width = " + width + " height = " + height + " elapsed = " + elapsed);
            // subscriberPart gets uid, track and elapsed time, without the frame size.
            postToMain(new Runnable() {
                @Override
                public void run() {
                    subscriberPart.onFirstRemoteVideoFrameDrawn(uid, videoTrack, elapsed);
                }
            });
        }

        @Override
        public void onFirstVideoFrameReceived(final String uid, final DingRtcEngine.DingRtcVideoTrack videoTrack, final int timeCost) {
            super.onFirstVideoFrameReceived(uid, videoTrack, timeCost);
            StRtcConfLogUtil.logD("StRtcVideoConfImpl", "onFirstVideoFrameReceived : uid = " + uid + " videoTrack = " + videoTrack + " timeCost = " + timeCost);
            // Received-frame and received-packet events both carry uid, track and time cost to
            // subscriberPart, through separate part methods.
            postToMain(new Runnable() {
                @Override
                public void run() {
                    subscriberPart.onFirstVideoFrameReceived(uid, videoTrack, timeCost);
                }
            });
        }

        @Override
        public void onFirstVideoPacketReceived(final String uid, final DingRtcEngine.DingRtcVideoTrack videoTrack, final int timeCost) {
            super.onFirstVideoPacketReceived(uid, videoTrack, timeCost);
            StRtcConfLogUtil.logD("StRtcVideoConfImpl", "onFirstVideoPacketReceived : uid = " + uid + " videoTrack = " + videoTrack + " timeCost = " + timeCost);
            postToMain(new Runnable() {
                @Override
                public void run() {
                    subscriberPart.onFirstVideoPacketReceived(uid, videoTrack, timeCost);
                }
            });
        }

        @Override
        public void onFirstVideoPacketSend(DingRtcEngine.DingRtcVideoTrack videoTrack, final int timeCost) {
            super.onFirstVideoPacketSend(videoTrack, timeCost);
            StRtcConfLogUtil.logD("StRtcVideoConfImpl", "onFirstVideoPacketSent : videoTrack = " + videoTrack + " timeCost = " + timeCost);
            // The engine method says Send while the part method says Sent; publisherPart gets only
            // the time cost, and the track is logged and dropped.
            postToMain(new Runnable() {
                @Override
                public void run() {
                    publisherPart.onFirstVideoPacketSent(timeCost);
                }
            });
        }

        @Override
        public void onJoinChannelResult(final int result, String channel, String userId, int elapsed) {
            super.onJoinChannelResult(result, channel, userId, elapsed);
            StRtcConfLogUtil.logD("StRtcVideoConfImpl", "onJoinChannelResult " +
                    "result = " + result +
                    " channel = " + channel +
                    " userId = " +
                    " elapsed = " + elapsed);
            // chatPart gets only the result code; channel and elapsed time stay in this log line.
            postToMain(new Runnable() {
                @Override
                public void run() {
                    chatPart.onJoinChannelResult(result);
                }
            });
        }

        @Override
        public void onLeaveChannelResult(final int result, DingRtcEngine.DingRtcStats stats) {
            super.onLeaveChannelResult(result, stats);
            StRtcConfLogUtil.logD("StRtcVideoConfImpl", "onLeaveChannelResult result = " + result + " stats = " + stats);
            // The leave stats are logged but not passed to any part; chatPart sees only the result
            // code.
            postToMain(new Runnable() {
                @Override
                public void run() {
                    chatPart.onLeaveChannelResult(result);
                }
            });
        }

        @Override
        public void onNetworkQualityChanged(final String uid, final DingRtcEngine.DingRtcNetworkQuality upQuality, final DingRtcEngine.DingRtcNetworkQuality downQuality) {
            super.onNetworkQualityChanged(uid, upQuality, downQuality);
            StRtcConfLogUtil.logD("StRtcVideoConfImpl", "onNetworkQualityChanged" +
                    " uid = " + uid +
                    " upQuality = " + upQuality +
                    " downQuality = " + downQuality);
            postToMain(new Runnable() {
                @Override
                public void run() {
                    // envPart receives the uid together with both the upstream and downstream
                    // quality values.
                    envPart.onNetworkQualityChanged(uid, upQuality, downQuality);
                }
            });
        }

        @Override
        public void onOccurError(final int error, final String message) {
            super.onOccurError(error, message);
            StRtcConfLogUtil.logD("StRtcVideoConfImpl", "onOccurError error = " + error + " message = " + message);
            // Both parts run inside one Runnable, publisherPart first, so envPart handles the
            // error after publisherPart does; an exception thrown by publisherPart would skip
            // envPart's call.
            postToMain(new Runnable() {
                @Override
                public void run() {
                    publisherPart.onOccurError(error, message);
                    envPart.onOccurError(error, message);
                }
            });
        }

        @Override
        public void onOccurErrorDetail(final DingRtcErrorDescription errorDescription) {
            super.onOccurErrorDetail(errorDescription);
            // Three guards run before any logging or posting: a null description, any type other
            // than 0, and a description that is not a subscribe description all return silently.
            // Example: a type-0 description of the base class passes the second check but is
            // dropped by the third.
            if (null == errorDescription) {
                return;
            }
            if (errorDescription.type != 0) { // 仅需要关注订阅错误
                return;
            }
            if (!(errorDescription instanceof DingRtcSubscribeErrorDescription)) { // 需要进行安全转型
                return;
            }
            StRtcConfLogUtil.logD("StRtcVideoConfImpl", "onOccurErrorDetail" +
                    " type = " + errorDescription.type +
                    " errorCode = " + errorDescription.errorCode);
            postToMain(new Runnable() {
                @Override
                public void run() {
                    // The cast cannot throw here, because the instanceof check above returned
                    // early for any other class.
                    subscriberPart.onOccurError((DingRtcSubscribeErrorDescription) errorDescription);
                }
            });
        }

        @Override
        public void onRemoteTrackAvailableNotify(final String uid, final DingRtcEngine.DingRtcAudioTrack audioTrack, final DingRtcEngine.DingRtcVideoTrack videoTrack) {
            super.onRemoteTrackAvailableNotify(uid, audioTrack, videoTrack);
            StRtcConfLogUtil.logD("StRtcVideoConfImpl", "onRemoteTrackAvailableNotify" +
                    " uid = " + uid +
                    " audioTrack = " + audioTrack +
                    " videoTrack = " + videoTrack);
            postToMain(new Runnable() {
                @Override
                public void run() {
                    // Both track arguments are passed through unchanged, so subscriberPart sees
                    // the audio and video availability of a uid in a single call.
                    subscriberPart.onRemoteTrackAvailableNotify(uid, audioTrack, videoTrack);
                }
            });
        }

        @Override
        public void onRemoteUserOffLineNotify(final String uid, DingRtcEngine.DingRtcUserOfflineReason reason) {
            super.onRemoteUserOffLineNotify(uid, reason);
            StRtcConfLogUtil.logD("StRtcVideoConfImpl", "onRemoteUserOffLineNotify uid = " + uid + " reason = " + reason);
            // A departure with the rejoin reason is logged as a warning and stops here, so
            // chatPart is not called for it; every other reason is forwarded with only the uid.
            if (reason == DingRtcEngine.DingRtcUserOfflineReason.DingRtcUserOfflineRejoin) {
                StRtcConfLogUtil.logW("StRtcVideoConfImpl", "onRemoteUserOffLineNotify uid = " + uid + " return when DingRtcUserOfflineRejoin");
                return;
            }
            postToMain(new Runnable() {
                @Override
                public void run() {
                    chatPart.onRemoteUserOffLineNotify(uid);
                }
            });
        }

        @Override
        public void onRemoteUserOnLineNotify(final String uid, int elapsed) {
            super.onRemoteUserOnLineNotify(uid, elapsed);
            StRtcConfLogUtil.logD("StRtcVideoConfImpl", "onRemoteUserOnLineNotify uid = " + uid + " elapsed = " + elapsed);
            // chatPart receives just the uid; the elapsed time is logged only.
            postToMain(new Runnable() {
                @Override
                public void run() {
                    chatPart.onRemoteUserOnLineNotify(uid);
                }
            });
        }

        @Override
        public void onRtcLocalVideoStats(DingRtcEngine.DingRtcLocalVideoStats rtcStats) {
            super.onRtcLocalVideoStats(rtcStats);
            // Local and remote video stats take the same direct path as onDingRtcStats: no log
            // line and no main-thread hop.
            envPart.onRtcLocalVideoStats(rtcStats);
        }

        @Override
        public void onRtcRemoteVideoStats(DingRtcEngine.DingRtcRemoteVideoStats rtcStats) {
            super.onRtcRemoteVideoStats(rtcStats);
            envPart.onRtcRemoteVideoStats(rtcStats);
        }

        @Override
        public void onSubscribeStreamTypeChanged(final String uid, final DingRtcEngine.DingRtcVideoStreamType oldStreamType, final DingRtcEngine.DingRtcVideoStreamType newStreamType, int elapseSinceLastState, String channel) {
            super.onSubscribeStreamTypeChanged(uid, oldStreamType, newStreamType, elapseSinceLastState, channel);
            StRtcConfLogUtil.logD("StRtcVideoConfImpl", "onSubscribeStreamTypeChanged" +
                    " uid = " + uid +
                    " oldStreamType = " + oldStreamType +
                    " newStreamType = " + newStreamType +
                    " elapseSinceLastState = " + elapseSinceLastState +
                    " channel = " + channel);
            postToMain(new Runnable() {
                @Override
                public void run() {
                    // subscriberPart gets the uid and both stream types; elapsed time and channel
                    // are logged only.
                    subscriberPart.onSubscribeStreamTypeChanged(uid, oldStreamType, newStreamType);
                }
            });
        }

        @Override
        public void onTryToReconnect() {
            super.onTryToReconnect();
            StRtcConfLogUtil.logD("StRtcVideoConfImpl", "onTryToReconnect");
            postToMain(new Runnable() {
                @Override
                public void run() {
                    envPart.onTryToReconnect();
                }
            });
        }

        @Override
        public void onUserWillBecomeActive(final String uid) {
            super.onUserWillBecomeActive(uid);
            StRtcConfLogUtil.logD("StRtcVideoConfImpl", "onUserWillBecomeActive uid = " + uid);
            postToMain(new Runnable() {
                @Override
                public void run() {
                    // Activity changes for a uid, both the will-become-active and
                    // will-resign-active signals, are forwarded to chatPart with only that uid.
                    chatPart.onUserWillBecomeActive(uid);
                }
            });
        }

        @Override
        public void onUserWillResignActive(final String uid) {
            super.onUserWillResignActive(uid);
            StRtcConfLogUtil.logD("StRtcVideoConfImpl", "onUserWillResignActive uid = " + uid);
            postToMain(new Runnable() {
                @Override
                public void run() {
                    chatPart.onUserWillResignActive(uid);
                }
            });
        }

        @Override
        public void onVideoPublishStateChanged(final DingRtcEngine.DingRtcPublishState oldState, final DingRtcEngine.DingRtcPublishState newState, int elapseSinceLastState, String channel) {
            super.onVideoPublishStateChanged(oldState, newState, elapseSinceLastState, channel);
            StRtcConfLogUtil.logD("StRtcVideoConfImpl", "onVideoPublishStateChanged" +
                    " oldState = " + oldState +
                    " newState = " + newState +
                    " elapseSinceLastState = " + elapseSinceLastState +
                    " channel = " + channel);
            postToMain(new Runnable() {
                @Override
                public void run() {
                    // Mirrors the audio publish relay: publisherPart gets old and new video state,
                    // without the elapsed time or channel.
                    publisherPart.onVideoPublishStateChanged(oldState, newState);
                }
            });
        }

        @Override
        public void onVideoSubscribeStateChanged(final String uid, final DingRtcEngine.DingRtcSubscribeState oldState, final DingRtcEngine.DingRtcSubscribeState newState, int elapseSinceLastState, String channel) {
            super.onVideoSubscribeStateChanged(uid, oldState, newState, elapseSinceLastState, channel);
            StRtcConfLogUtil.logD("StRtcVideoConfImpl", "onVideoSubscribeStateChanged" +
                    " uid = " + uid +
                    " oldState = " + oldState +
                    " newState = " + newState +
                    " elapseSinceLastState = " + elapseSinceLastState +
                    " channel = " + channel);
            postToMain(new Runnable() {
                @Override
                public void run() {
                    // Mirrors the audio subscribe relay: subscriberPart gets uid and old and new
                    // video state.
                    subscriberPart.onVideoSubscribeStateChanged(uid, oldState, newState);
                }
            });
        }
    };

    /**
     * Does no work: the parts already exist through the field initialisers, and an engine is only
     * created by init.
     */
    public StRtcVideoConfImpl() {

    }

    /**
     * Each accessor returns a final part field directly, so callers get the same object before
     * init, after destroy and across repeated inits.
     */
    @NonNull
    @Override
    public StRtcVideoConfAudio audio() {
        return audioPart;
    }

    @NonNull
    @Override
    public StRtcVideoConfCamera camera() {
        return cameraPart;
    }

    @NonNull
    @Override
    public StRtcVideoConfChat chat() {
        return chatPart;
    }

    @Override
    public void destroy() {
        // Does nothing when engine is null, which covers a second destroy and a destroy before
        // init.
        if (null != engine) {
            // Parts are unbound in the order init added them and the list is emptied before the
            // engine is destroyed, so every unBind runs while the engine still exists.
            for (StRtcVideoConfPart part : parts) {
                part.unBind();
            }
            parts.clear();
            // Any Throwable from engine teardown is logged and swallowed, and engine is still set
            // to null below, so a later init starts from null either way.
            try {
                engine.destroy();
            } catch (Throwable t) {
                StRtcConfLogUtil.logE("StRtcVideoConfImpl", "destroy error: " + t);
            }
            engine = null;
        }
    }

    @NonNull
    @Override
    public StRtcVideoConfEnv env() {
        return envPart;
    }

    @Override
    public void init(@NonNull Context context, @NonNull StRtcVideoConfConfig config) {
        // Every step sits inside one try: an exception at any point is logged and not rethrown, so
        // the caller gets no return value or exception to report it, and steps after the failing
        // one do not run.
        try {
            StRtcConfLogUtil.logI("StRtcVideoConfImpl", "init start");

            // 初始化Application上下文
            ContextUtils.initialize(context.getApplicationContext());

            // Calling destroy first makes init repeatable: a second init unbinds the old parts and
            // destroys the old engine before creating a new one.
            destroy();
            engine = IStRtcEngineImpl.create(context.getApplicationContext(), config.getExtras());

            StRtcConfLogUtil.logI("StRtcVideoConfImpl", "init sdk version : " + IStRtcEngineImpl.getSDKVersion() + " build : " + IStRtcEngineImpl.getSDKBuild());

            // The listener is registered before any part is bound, so callbacks the engine raises
            // from this point on already route through engineListener to the parts.
            engine.setRtcEngineEventListener(engineListener);

            // Rebuilt from scratch each time so each part appears once; the order here is also the
            // order of bind, unBind, onPause and onResume.
            parts.clear();
            parts.add(chatPart);
            parts.add(cameraPart);
            parts.add(micPart);
            parts.add(audioPart);
            parts.add(publisherPart);
            parts.add(subscriberPart);
            parts.add(envPart);

            // Every part receives the same engine and config; if one throws, the loop stops, later
            // parts stay unbound and control jumps to the catch below.
            for (StRtcVideoConfPart part : parts) {
                part.bind(engine, config);
            }

            StRtcConfLogUtil.logI("StRtcVideoConfImpl", "init end");
        } catch (Exception e) {
            StRtcConfLogUtil.logE("StRtcVideoConfImpl", "init error: " + e);
        }
    }

    @NonNull
    @Override
    public StRtcVideoConfMic mic() {
        return micPart;
    }

    @Override
    public void pause() {
        // Forwards to each bound part in init order; before init or after destroy the list is
        // empty and this does nothing.
        for (StRtcVideoConfPart part : parts) {
            part.onPause();
        }
    }

    @NonNull
    @Override
    public StRtcVideoConfPublisher publisher() {
        return publisherPart;
    }

    @Override
    public void resume() {
        // Same order and same empty-list behaviour as pause.
        for (StRtcVideoConfPart part : parts) {
            part.onResume();
        }
    }

    @NonNull
    @Override
    public StRtcVideoConfSubscriber subscriber() {
        return subscriberPart;
    }
}
