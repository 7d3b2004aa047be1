/*
 * Connects one AliRtcEngine to eight conference parts (sdk, chat, camera, mic, speaker, publisher,
 * subscriber, rtc) and routes the engine's callbacks to them. init creates the engine, registers
 * the two callback objects, then binds every part to its own IAliRtcEngineImpl wrapper around that
 * engine, passing the config. destroy unbinds the parts, destroys the engine and drops the
 * reference. The part list is the shared state that pause, resume and destroy walk, so those calls
 * reach parts only between the bind loop and destroy. Most callbacks log and then forward through
 * AlivcHandlerUtil.runOnUiThread, while the statistics callbacks call the rtc part directly.
 */
package com.alivc.live.conf.impl;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alivc.live.conf.core.AlivcVideoConf;
import com.alivc.live.conf.core.AlivcVideoConfCamera;
import com.alivc.live.conf.core.AlivcVideoConfChat;
import com.alivc.live.conf.core.AlivcVideoConfMic;
import com.alivc.live.conf.core.AlivcVideoConfPublisher;
import com.alivc.live.conf.core.AlivcVideoConfRtc;
import com.alivc.live.conf.core.AlivcVideoConfSdk;
import com.alivc.live.conf.core.AlivcVideoConfSpeaker;
import com.alivc.live.conf.core.AlivcVideoConfSubscriber;
import com.alivc.live.conf.data.AlivcVideoConfConfig;
import com.alivc.live.conf.impl.agent.IAliRtcEngineImpl;
import com.alivc.live.conf.util.AlivcHandlerUtil;
import com.alivc.live.conf.util.AlivcLogUtil;
import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcEngineEventListener;
import com.alivc.rtc.AliRtcEngineNotify;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.ali.ContextUtils;

/**
 * 音视频会议核心实现类
 */
public class AlivcVideoConfImpl extends AlivcVideoConf {

    /**
     * Tag for every AlivcLogUtil call in this class, including those inside the two anonymous
     * callback objects, so all engine events logged here can be filtered together.
     */
    private static final String TAG = "AlivcVideoConfImpl";

    /**
     * 音视频会议组件管理表
     */
    private final List<AlivcVideoConfPart> mAlivcVideoConfParts = new ArrayList<>();

    /**
     * 音视频会议SDK组件
     */
    private final AlivcVideoConfSdkImpl mAlivcVideoConfSdk = new AlivcVideoConfSdkImpl(this);

    /**
     * 音视频会议聊天室组件
     */
    private final AlivcVideoConfChatImpl mAlivcVideoConfChat = new AlivcVideoConfChatImpl(this);

    /**
     * 音视频会议摄像头 组件
     */
    private final AlivcVideoConfCameraImpl mAlivcVideoConfCamera = new AlivcVideoConfCameraImpl(this);

    /**
     * 音视频会议麦克风 组件
     */
    private final AlivcVideoConfMicImpl mAlivcVideoConfMic = new AlivcVideoConfMicImpl(this);

    /**
     * 音视频会议扬声器 组件
     */
    private final AlivcVideoConfSpeakerImpl mAlivcVideoConfSpeaker = new AlivcVideoConfSpeakerImpl(this);

    /**
     * 音视频会议推流 组件
     */
    private final AlivcVideoConfPublisherImpl mAlivcVideoConfPublisher = new AlivcVideoConfPublisherImpl(this);

    /**
     * 音视频会议拉流 组件
     */
    private final AlivcVideoConfSubscriberImpl mAlivcVideoConfSubscriber = new AlivcVideoConfSubscriberImpl(this);

    /**
     * 音视频会议RTC组件
     */
    private final AlivcVideoConfRtcImpl mAlivcVideoConfRtc = new AlivcVideoConfRtcImpl(this);

    /**
     * ali rtc engine
     */
    private AliRtcEngine mAliRtcEngine;

    /**
     * ali rtc engine 事件监听
     */
    private final AliRtcEngineEventListener mAliRtcEngineEventListener = new AliRtcEngineEventListener() {

        // Audio publish state changes go only to the publisher part; elapsedSinceLastState and
        // channel are logged but not forwarded, so the part sees just the old and new state.
        @Override
        public void onAudioPublishStateChanged(final AliRtcEngine.AliRtcPublishState oldState, final AliRtcEngine.AliRtcPublishState newState, final int elapsedSinceLastState, final String channel) {
            super.onAudioPublishStateChanged(oldState, newState, elapsedSinceLastState, channel);
            AlivcLogUtil.logD(TAG, "onAudioPublishStateChanged"
                    + " oldState = " + oldState
                    + " newState = " + newState
                    + " elapseSinceLastState = " + elapsedSinceLastState
                    + " channel = " + channel);

            // The parameters are final so the anonymous Runnable can capture them; the part is
            // called when AlivcHandlerUtil.runOnUiThread runs that runnable, not inline in this
            // callback.
            AlivcHandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAlivcVideoConfPublisher.onAudioPublishStateChanged(oldState, newState);
                }
            });
        }

        // Audio subscribe changes carry the remote uid and go only to the subscriber part with
        // both states; the timing and channel values stop at the log line.
        @Override
        public void onAudioSubscribeStateChanged(final String uid, final AliRtcEngine.AliRtcSubscribeState oldState, final AliRtcEngine.AliRtcSubscribeState newState, final int elapsedSinceLastState, final String channel) {
            super.onAudioSubscribeStateChanged(uid, oldState, newState, elapsedSinceLastState, channel);
            AlivcLogUtil.logD(TAG, "onAudioSubscribeStateChanged"
                    + " uid = " + uid
                    + " oldState = " + oldState
                    + " newState = " + newState
                    + " elapseSinceLastState = " + elapsedSinceLastState
                    + " channel = " + channel);

            AlivcHandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAlivcVideoConfSubscriber.onAudioSubscribeStateChanged(uid, oldState, newState);
                }
            });
        }

        // Loss of connection is reported to the sdk part alone; onTryToReconnect and
        // onConnectionRecovery below take the same route, so the sdk part is the one place that
        // sees all connection events.
        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            AlivcLogUtil.logD(TAG, "onConnectionLost");

            AlivcHandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAlivcVideoConfSdk.onConnectionLost();
                }
            });
        }

        @Override
        public void onConnectionRecovery() {
            super.onConnectionRecovery();
            AlivcLogUtil.logD(TAG, "onConnectionRecovery");

            AlivcHandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAlivcVideoConfSdk.onConnectionRecovery();
                }
            });
        }

        // Dual-stream publish changes are only logged: no runnable is posted and no part is told,
        // unlike the audio and video publish callbacks.
        @Override
        public void onDualStreamPublishStateChanged(final AliRtcEngine.AliRtcPublishState oldState, final AliRtcEngine.AliRtcPublishState newState, final int elapsedSinceLastState, final String channel) {
            super.onDualStreamPublishStateChanged(oldState, newState, elapsedSinceLastState, channel);
            AlivcLogUtil.logD(TAG, "onDualStreamPublishStateChanged"
                    + " oldState = " + oldState
                    + " newState = " + newState
                    + " elapseSinceLastState = " + elapsedSinceLastState
                    + " channel = " + channel);
        }

        // Only the numeric result reaches the chat part; the channel, user id and elapsed time are
        // logged and then dropped.
        @Override
        public void onJoinChannelResult(final int result, final String channel, final String userId, final int elapsed) {
            super.onJoinChannelResult(result, channel, userId, elapsed);
            AlivcLogUtil.logD(TAG, "onJoinChannelResult"
                    + " result = " + result
                    + " channel = " + channel
                    + " userId = " + userId
                    + " elapsed = " + elapsed);

            AlivcHandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAlivcVideoConfChat.onJoinChannelResult(result);
                }
            });
        }

        // Leaving the channel is reported to the chat part with the result code only; the
        // AliRtcStats object passed with it goes into the log through its string form and is not
        // forwarded.
        @Override
        public void onLeaveChannelResult(final int result, final AliRtcEngine.AliRtcStats stats) {
            super.onLeaveChannelResult(result, stats);
            AlivcLogUtil.logD(TAG, "onLeaveChannelResult result = " + result + " stats = " + stats);

            AlivcHandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAlivcVideoConfChat.onLeaveChannelResult(result);
                }
            });
        }

        // Network quality for a uid, with separate up and down ratings, goes to the sdk part with
        // all three values, unlike most callbacks here, which trim their arguments.
        @Override
        public void onNetworkQualityChanged(final String uid, final AliRtcEngine.AliRtcNetworkQuality upQuality, final AliRtcEngine.AliRtcNetworkQuality downQuality) {
            super.onNetworkQualityChanged(uid, upQuality, downQuality);
            AlivcLogUtil.logD(TAG, "onNetworkQualityChanged uid = " + uid + " upQuality = " + upQuality + " downQuality = " + downQuality);

            AlivcHandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAlivcVideoConfSdk.onNetworkQualityChanged(uid, upQuality, downQuality);
                }
            });
        }

        // Engine errors are the one event fanned out to several parts.
        @Override
        public void onOccurError(final int error, final String message) {
            super.onOccurError(error, message);
            AlivcLogUtil.logD(TAG, "onOccurError error = " + error + " message = " + message);

            AlivcHandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The same code and message go to the sdk, publisher and subscriber parts in
                    // that order within a single runnable; chat, camera, mic, speaker and rtc are
                    // not told.
                    mAlivcVideoConfSdk.onOccurError(error, message);
                    mAlivcVideoConfPublisher.onOccurError(error, message);
                    mAlivcVideoConfSubscriber.onOccurError(error, message);
                }
            });
        }

        // Low performance and its recovery, handled here and in the next callback, both go to the
        // sdk part.
        @Override
        public void onPerformanceLow() {
            super.onPerformanceLow();
            AlivcLogUtil.logD(TAG, "onPerformanceLow");

            AlivcHandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAlivcVideoConfSdk.onPerformanceLow();
                }
            });
        }

        // @Override makes the compiler check this method name against the listener's own, and the
        // call forwards to the sdk part's onPerformanceRecovery.
        @Override
        public void onPermormanceRecovery() {
            super.onPermormanceRecovery();
            AlivcLogUtil.logD(TAG, "onPerformanceRecovery");

            AlivcHandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAlivcVideoConfSdk.onPerformanceRecovery();
                }
            });
        }

        // A remote user's subscribed video stream type switch goes to the subscriber part with the
        // uid and both stream types; timing and channel are logged only.
        @Override
        public void onSubscribeStreamTypeChanged(final String uid, final AliRtcEngine.AliRtcVideoStreamType oldStreamType, final AliRtcEngine.AliRtcVideoStreamType newStreamType, final int elapsedSinceLastState, final String channel) {
            super.onSubscribeStreamTypeChanged(uid, oldStreamType, newStreamType, elapsedSinceLastState, channel);
            AlivcLogUtil.logD(TAG, "onSubscribeStreamTypeChanged"
                    + " uid = " + uid
                    + " oldStreamType = " + oldStreamType
                    + " newStreamType = " + newStreamType
                    + " elapseSinceLastState = " + elapsedSinceLastState
                    + " channel = " + channel);

            AlivcHandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAlivcVideoConfSubscriber.onSubscribeStreamTypeChanged(uid, oldStreamType, newStreamType);
                }
            });
        }

        // A reconnect attempt is announced to the sdk part, the same part that receives the lost
        // and recovered events.
        @Override
        public void onTryToReconnect() {
            super.onTryToReconnect();
            AlivcLogUtil.logD(TAG, "onTryToReconnect");

            AlivcHandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAlivcVideoConfSdk.onTryToReconnect();
                }
            });
        }

        // Video publish state changes go to the publisher part in the same way as the audio
        // publish callback above; the part gets only the old and new state.
        @Override
        public void onVideoPublishStateChanged(final AliRtcEngine.AliRtcPublishState oldState, final AliRtcEngine.AliRtcPublishState newState, final int elapsedSinceLastState, final String channel) {
            super.onVideoPublishStateChanged(oldState, newState, elapsedSinceLastState, channel);
            AlivcLogUtil.logD(TAG, "onVideoPublishStateChanged"
                    + " oldState = " + oldState
                    + " newState = " + newState
                    + " elapseSinceLastState = " + elapsedSinceLastState
                    + " channel = " + channel);

            AlivcHandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAlivcVideoConfPublisher.onVideoPublishStateChanged(oldState, newState);
                }
            });
        }

        // Video subscribe changes follow the audio subscribe route: the uid plus both states go to
        // the subscriber part.
        @Override
        public void onVideoSubscribeStateChanged(final String uid, final AliRtcEngine.AliRtcSubscribeState oldState, final AliRtcEngine.AliRtcSubscribeState newState, final int elapsedSinceLastState, final String channel) {
            super.onVideoSubscribeStateChanged(uid, oldState, newState, elapsedSinceLastState, channel);
            AlivcLogUtil.logD(TAG, "onVideoSubscribeStateChanged"
                    + " uid = " + uid
                    + " oldState = " + oldState
                    + " newState = " + newState
                    + " elapseSinceLastState = " + elapsedSinceLastState
                    + " channel = " + channel);

            AlivcHandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAlivcVideoConfSubscriber.onVideoSubscribeStateChanged(uid, oldState, newState);
                }
            });
        }
    };

    /**
     * ali rtc engine notify
     */
    private final AliRtcEngineNotify mAliRtcEngineNotify = new AliRtcEngineNotify() {

        // The statistics callbacks, this one and the four onRtc...Stats below, neither log nor
        // post a runnable: they call the rtc part directly on whichever thread the engine uses to
        // deliver them, unlike every other forwarded event in this class.
        @Override
        public void onAliRtcStats(final AliRtcEngine.AliRtcStats stats) {
            super.onAliRtcStats(stats);

            mAlivcVideoConfRtc.onAliRtcStats(stats);
        }

        // The bye code goes to the chat part, the same part that gets the join and leave results.
        @Override
        public void onBye(final int code) {
            super.onBye(code);
            AlivcLogUtil.logD(TAG, "onBye code = " + code);

            AlivcHandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAlivcVideoConfChat.onBye(code);
                }
            });
        }

        // First received audio packet for a remote uid goes to the subscriber part with its time
        // cost.
        @Override
        public void onFirstAudioPacketReceived(final String uid, final int timeCost) {
            super.onFirstAudioPacketReceived(uid, timeCost);
            AlivcLogUtil.logD(TAG, "onFirstAudioPacketReceived : uid = " + uid + " timeCost = " + timeCost);

            AlivcHandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAlivcVideoConfSubscriber.onFirstAudioPacketReceived(uid, timeCost);
                }
            });
        }

        // First sent audio and video packets, this and onFirstVideoPacketSent, go to the publisher
        // part, while first received packets go to the subscriber part.
        @Override
        public void onFirstAudioPacketSent(final String uid, final int timeCost) {
            super.onFirstAudioPacketSent(uid, timeCost);
            AlivcLogUtil.logD(TAG, "onFirstAudioPacketSent : uid = " + uid + " timeCost = " + timeCost);

            AlivcHandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAlivcVideoConfPublisher.onFirstAudioPacketSent(uid, timeCost);
                }
            });
        }

        // Width and height are logged but not passed on: the subscriber part receives only the
        // uid, the track and the elapsed time.
        @Override
        public void onFirstRemoteVideoFrameDrawn(final String uid, final AliRtcEngine.AliRtcVideoTrack videoTrack, final int width, final int height, final int elapsed) {
            super.onFirstRemoteVideoFrameDrawn(uid, videoTrack, width, height, elapsed);
            AlivcLogUtil.logD(TAG, "onFirstRemoteVideoFrameDrawn : uid = " + uid
                    + " videoTrack = " + videoTrack
                    + " width = " + width
                    + " height = " + height
                    + " elapsed = " + elapsed);

            AlivcHandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAlivcVideoConfSubscriber.onFirstRemoteVideoFrameDrawn(uid, videoTrack, elapsed);
                }
            });
        }

        // The first received video frame and, in the next callback, the first received video
        // packet both carry the video track along with the uid and time cost to the subscriber
        // part.
        @Override
        public void onFirstVideoFrameReceived(final String uid, final AliRtcEngine.AliRtcVideoTrack videoTrack, final int timeCost) {
            super.onFirstVideoFrameReceived(uid, videoTrack, timeCost);
            AlivcLogUtil.logD(TAG, "onFirstVideoFrameReceived : uid = " + uid + " videoTrack = " + videoTrack + " timeCost = " + timeCost);

            AlivcHandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAlivcVideoConfSubscriber.onFirstVideoFrameReceived(uid, videoTrack, timeCost);
                }
            });
        }

        @Override
        public void onFirstVideoPacketReceived(final String uid, final AliRtcEngine.AliRtcVideoTrack videoTrack, final int timeCost) {
            super.onFirstVideoPacketReceived(uid, videoTrack, timeCost);
            AlivcLogUtil.logD(TAG, "onFirstVideoPacketReceived : uid = " + uid + " videoTrack = " + videoTrack + " timeCost = " + timeCost);

            AlivcHandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAlivcVideoConfSubscriber.onFirstVideoPacketReceived(uid, videoTrack, timeCost);
                }
            });
        }

        // The first sent video packet goes to the publisher part with its track and time cost.
        @Override
        public void onFirstVideoPacketSent(final String uid, final AliRtcEngine.AliRtcVideoTrack videoTrack, final int timeCost) {
            super.onFirstVideoPacketSent(uid, videoTrack, timeCost);
            AlivcLogUtil.logD(TAG, "onFirstVideoPacketSent : uid = " + uid + " videoTrack = " + videoTrack + " timeCost = " + timeCost);

            AlivcHandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAlivcVideoConfPublisher.onFirstVideoPacketSent(uid, videoTrack, timeCost);
                }
            });
        }

        // Changes in which audio and video tracks a remote uid offers are forwarded whole to the
        // subscriber part, not to chat.
        @Override
        public void onRemoteTrackAvailableNotify(final String uid, final AliRtcEngine.AliRtcAudioTrack audioTrack, final AliRtcEngine.AliRtcVideoTrack videoTrack) {
            super.onRemoteTrackAvailableNotify(uid, audioTrack, videoTrack);
            AlivcLogUtil.logD(TAG, "onRemoteTrackAvailableNotify uid = " + uid + " audioTrack = " + audioTrack + " videoTrack = " + videoTrack);

            AlivcHandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAlivcVideoConfSubscriber.onRemoteTrackAvailableNotify(uid, audioTrack, videoTrack);
                }
            });
        }

        // User offline and online notices go to the chat part; the offline notice keeps its
        // reason, while the online notice below passes only the uid and logs elapsed.
        @Override
        public void onRemoteUserOffLineNotify(final String uid, final AliRtcEngine.AliRtcUserOfflineReason reason) {
            super.onRemoteUserOffLineNotify(uid, reason);
            AlivcLogUtil.logD(TAG, "onRemoteUserOffLineNotify uid = " + uid + " reason = " + reason);

            AlivcHandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAlivcVideoConfChat.onRemoteUserOffLineNotify(uid, reason);
                }
            });
        }

        @Override
        public void onRemoteUserOnLineNotify(final String uid, final int elapsed) {
            super.onRemoteUserOnLineNotify(uid, elapsed);
            AlivcLogUtil.logD(TAG, "onRemoteUserOnLineNotify uid = " + uid + " elapsed = " + elapsed);

            AlivcHandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAlivcVideoConfChat.onRemoteUserOnLineNotify(uid);
                }
            });
        }

        // Local audio, local video, remote audio and remote video statistics each map one to one
        // to the matching rtc part method, with the same direct call and no logging as
        // onAliRtcStats.
        @Override
        public void onRtcLocalAudioStats(final AliRtcEngine.AliRtcLocalAudioStats stats) {
            super.onRtcLocalAudioStats(stats);

            mAlivcVideoConfRtc.onRtcLocalAudioStats(stats);
        }

        @Override
        public void onRtcLocalVideoStats(final AliRtcEngine.AliRtcLocalVideoStats stats) {
            super.onRtcLocalVideoStats(stats);

            mAlivcVideoConfRtc.onRtcLocalVideoStats(stats);
        }

        @Override
        public void onRtcRemoteAudioStats(final AliRtcEngine.AliRtcRemoteAudioStats stats) {
            super.onRtcRemoteAudioStats(stats);

            mAlivcVideoConfRtc.onRtcRemoteAudioStats(stats);
        }

        @Override
        public void onRtcRemoteVideoStats(final AliRtcEngine.AliRtcRemoteVideoStats stats) {
            super.onRtcRemoteVideoStats(stats);

            mAlivcVideoConfRtc.onRtcRemoteVideoStats(stats);
        }

        // User activity changes, this and onUserWillResignActive, are sent to the chat part with
        // only the uid.
        @Override
        public void onUserWillBecomeActive(final String uid) {
            super.onUserWillBecomeActive(uid);
            AlivcLogUtil.logD(TAG, "onUserWillBecomeActive uid = " + uid);

            AlivcHandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAlivcVideoConfChat.onUserWillBecomeActive(uid);
                }
            });
        }

        @Override
        public void onUserWillResignActive(final String uid) {
            super.onUserWillResignActive(uid);
            AlivcLogUtil.logD(TAG, "onUserWillResignActive uid = " + uid);

            AlivcHandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAlivcVideoConfChat.onUserWillResignActive(uid);
                }
            });
        }
    };

    /**
     * Accessors such as this one return the same final part instance whether or not init has run;
     * a part is bound to an engine only between init and destroy.
     */
    @NonNull
    @Override
    public AlivcVideoConfCamera camera() {
        return mAlivcVideoConfCamera;
    }

    /**
     * chat() returns the part that receives join, leave, bye, online, offline and activity events.
     */
    @NonNull
    @Override
    public AlivcVideoConfChat chat() {
        return mAlivcVideoConfChat;
    }

    /**
     * Parts are unbound first, while mAliRtcEngine is still non-null, and only then is the engine
     * destroyed.
     */
    @Override
    public void destroy() {
        // A null engine means init never assigned one or destroy already ran, so a repeated
        // destroy call returns here and does nothing.
        if (mAliRtcEngine == null) {
            return;
        }

        AlivcLogUtil.logI(TAG, "destroy");

        // Unbinding walks the list in the order init added it, sdk first and rtc last.
        for (final AlivcVideoConfPart part : mAlivcVideoConfParts) {
            part.unBind();
        }
        // Clearing the list turns later pause and resume calls into no-ops until init fills it
        // again.
        mAlivcVideoConfParts.clear();

        // Any Throwable from the engine's destroy is logged and swallowed, so the reference is
        // still dropped below.
        try {
            mAliRtcEngine.destroy();
        } catch (Throwable e) {
            AlivcLogUtil.logE(TAG, "destroy error: " + e);
        }

        // Setting the field to null is what makes the early return at the top of this method take
        // effect on the next call.
        mAliRtcEngine = null;
    }

    /**
     * Engine creation comes before callback registration and part binding because both use
     * mAliRtcEngine.
     */
    @Override
    public void init(@NonNull Context context, @NonNull AlivcVideoConfConfig config) throws IllegalArgumentException, IllegalStateException {
        // Any Exception raised in these steps is caught and logged below rather than reaching the
        // caller, so init returns normally and keeps whatever state was reached, for example an
        // assigned engine with no parts bound yet.
        try {
            AlivcLogUtil.logI(TAG, "init start");

            // The webrtc ContextUtils helper is given the application context before the engine is
            // created, and the engine is created from that same application context.
            ContextUtils.initialize(context.getApplicationContext());

            // TextUtils.isEmpty is true for both null and a zero-length string, so either case
            // takes the one-argument getInstance path; any other extras string goes to the
            // two-argument overload.
            if (TextUtils.isEmpty(config.getExtras())) {
                mAliRtcEngine = AliRtcEngine.getInstance(context.getApplicationContext());
            } else {
                mAliRtcEngine = AliRtcEngine.getInstance(context.getApplicationContext(), config.getExtras());
            }

            // getSdkVersion is called statically on the class and is used here only for the log.
            AlivcLogUtil.logI(TAG, "init sdk version : " + AliRtcEngine.getSdkVersion());

            // Both callback objects are registered before any part is bound, so events raised
            // while binding already reach the forwarding code above.
            mAliRtcEngine.setRtcEngineNotify(mAliRtcEngineNotify);
            mAliRtcEngine.setRtcEngineEventListener(mAliRtcEngineEventListener);

            // Clearing before adding keeps each part in the list once, even if init is called
            // again.
            mAlivcVideoConfParts.clear();
            // The add order fixes the order in which bind, onPause, onResume and unBind reach the
            // parts: sdk, chat, camera, mic, speaker, publisher, subscriber, rtc.
            mAlivcVideoConfParts.add(mAlivcVideoConfSdk);
            mAlivcVideoConfParts.add(mAlivcVideoConfChat);
            mAlivcVideoConfParts.add(mAlivcVideoConfCamera);
            mAlivcVideoConfParts.add(mAlivcVideoConfMic);
            mAlivcVideoConfParts.add(mAlivcVideoConfSpeaker);
            mAlivcVideoConfParts.add(mAlivcVideoConfPublisher);
            mAlivcVideoConfParts.add(mAlivcVideoConfSubscriber);
            mAlivcVideoConfParts.add(mAlivcVideoConfRtc);

            for (final AlivcVideoConfPart part : mAlivcVideoConfParts) {
                // Each part receives its own new IAliRtcEngineImpl around the same engine, plus
                // the shared config, so eight wrappers are created in total.
                part.bind(new IAliRtcEngineImpl(mAliRtcEngine), config);
            }

            // Denoise starts only after all parts are bound; its integer return is logged and not
            // checked, so init goes on whatever it returns.
            if (config.isSupportDeNoise()) {
                int i = mAliRtcEngine.startIntelligentDenoise();
                AlivcLogUtil.logI(TAG, "RTC startIntelligentDenoise return i is " + i);
            }

            AlivcLogUtil.logI(TAG, "init end");
        } catch (Exception e) {
            AlivcLogUtil.logE(TAG, "init error: " + e);
        }
    }

    @NonNull
    @Override
    public AlivcVideoConfMic mic() {
        return mAlivcVideoConfMic;
    }

    /**
     * pause and resume forward to every part in list order; before init or after destroy the list
     * is empty and they do nothing.
     */
    @Override
    public void pause() {
        for (final AlivcVideoConfPart part : mAlivcVideoConfParts) {
            part.onPause();
        }
    }

    /**
     * publisher() returns the part fed by local publish-state, first-sent and error events.
     */
    @NonNull
    @Override
    public AlivcVideoConfPublisher publisher() {
        return mAlivcVideoConfPublisher;
    }

    @Override
    public void resume() {
        for (final AlivcVideoConfPart part : mAlivcVideoConfParts) {
            part.onResume();
        }
    }

    /**
     * rtc() returns the part that receives every statistics callback, called without the
     * runOnUiThread hop.
     */
    @NonNull
    @Override
    public AlivcVideoConfRtc rtc() {
        return mAlivcVideoConfRtc;
    }

    /**
     * sdk() returns the part that receives connection, network quality, performance and error
     * events.
     */
    @NonNull
    @Override
    public AlivcVideoConfSdk sdk() {
        return mAlivcVideoConfSdk;
    }

    @NonNull
    @Override
    public AlivcVideoConfSpeaker speaker() {
        return mAlivcVideoConfSpeaker;
    }

    /**
     * subscriber() returns the part fed by remote track, subscribe-state, stream-type,
     * first-received and error events.
     */
    @NonNull
    @Override
    public AlivcVideoConfSubscriber subscriber() {
        return mAlivcVideoConfSubscriber;
    }
}
