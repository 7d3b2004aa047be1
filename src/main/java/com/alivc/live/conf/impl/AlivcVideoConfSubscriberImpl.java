/*
 * Tracks which remote users are publishing in a conference and drives the RTC engine to subscribe
 * each one to audio plus, optionally, the large or small video stream. The public calls subscribe,
 * switchSubscribeVideoStream and unSubscribeVideoStream all end in doSubscribe. doSubscribe either
 * starts an engine subscribe through subscribeRemote or, while an earlier request is still
 * pending, parks the new one in the record's nextInfo. Engine callbacks update the shared per-user
 * SubscribeInfo records in mSubscribeInfoMap, then run a queued request, a retry or a
 * cancel-and-redo. A main-looper Handler, started by subscribe after binding and stopped by
 * onUnBind, repeatedly calls checkSubscribeOutTime to catch subscribes or first frame draws that
 * exceed mSubscribeOutTime.
 */
package com.alivc.live.conf.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.alivc.live.conf.constants.AlivcVideoConfError;
import com.alivc.live.conf.constants.AlivcVideoConfRenderMode;
import com.alivc.live.conf.constants.AlivcVideoConfVideoStreamType;
import com.alivc.live.conf.core.AlivcVideoConf;
import com.alivc.live.conf.core.AlivcVideoConfSubscriber;
import com.alivc.live.conf.data.AlivcVideoConfConfig;
import com.alivc.live.conf.data.AlivcVideoConfParticipantInfo;
import com.alivc.live.conf.data.AlivcVideoConfSubscribeInfo;
import com.alivc.live.conf.impl.agent.IAliRtcEngine;
import com.alivc.live.conf.listener.AlivcVideoConfSubscribeListener;
import com.alivc.live.conf.util.AlivcConvertUtil;
import com.alivc.live.conf.util.AlivcLogUtil;
import com.alivc.rtc.AliRtcEngine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.webrtc.sdk.SophonSurfaceView;

/**
 * 订阅远端用户的实现
 */
public class AlivcVideoConfSubscriberImpl extends AlivcVideoConfPart implements AlivcVideoConfSubscriber {
    private static final String TAG = "AlivcVideoConfSubscriberImpl";
    /**
     * Default interval in milliseconds between periodic timeout checks; onBind replaces it with
     * the configured tick.
     */
    private static final long DEFAULT_TICK_DELAY = 3000;
    /**
     * Floor in milliseconds for three things: the configured timeout, the configured tick, and the
     * spacing between two runs of checkSubscribeOutTime.
     */
    private static final long MIN_CHECK_DELAY = 1000;

    /**
     * Default time in milliseconds a subscribe or a first frame draw may stay pending; onBind
     * replaces it with the configured value, clamped to at least MIN_CHECK_DELAY.
     */
    private static final long DEFAULT_OUT_TIME = 10000;

    /**
     * 记录已经发布的用户信息
     */
    @VisibleForTesting
    final Map<String, PublisherInfo> mPublishInfoMap = new ConcurrentHashMap<>();

    /**
     * 记录订阅的用户信息
     */
    @VisibleForTesting
    final Map<String, SubscribeInfo> mSubscribeInfoMap = new ConcurrentHashMap<>();

    /**
     * May be null. Most engine callbacks below update a SubscribeInfo only when this listener is
     * set, and each reads it into a local before use.
     */
    private AlivcVideoConfSubscribeListener mVideoConfSubscribeListener;

    private long mSubscribeOutTime = DEFAULT_OUT_TIME;

    /**
     * elapsedRealtime of the last checkSubscribeOutTime run that passed the throttle; starting at
     * 0 lets the first call run.
     */
    private long mLastCheckOutTime;

    private long mSubscribeCheckTick = DEFAULT_TICK_DELAY;

    /**
     * Set by subscribe when the periodic loop starts and cleared by onUnBind; the handler stops
     * reposting once it is false.
     */
    private boolean mIsLoopRunning = false;

    /**
     * Runs on the main thread. Each message runs one check and posts the next one, so a single
     * message keeps the loop alive.
     */
    private final Handler mLoopHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (!mIsLoopRunning) {
                return;
            }
            checkSubscribeOutTime();
            sendEmptyMessageDelayed(0, mSubscribeCheckTick);
        }
    };

    public AlivcVideoConfSubscriberImpl(@NonNull AlivcVideoConf alivcVideoConf) {
        super(alivcVideoConf);
    }

    /**
     * Attaches the record's view to the user's camera track with the record's render mode. Nothing
     * is attached when the engine or view is missing. onSubscribeStreamTypeChanged calls this once
     * the engine confirms a video stream.
     */
    @VisibleForTesting
    void addRemoteDisplayWindow(@NonNull SubscribeInfo subscribeInfo) {
        AliRtcEngine.AliRtcVideoCanvas aliVideoCanvas = new AliRtcEngine.AliRtcVideoCanvas();
        SophonSurfaceView surfaceView = subscribeInfo.subscribeView;
        AlivcVideoConfRenderMode mode = subscribeInfo.renderMode;
        IAliRtcEngine aliRtcEngine = mAliRtcEngine;
        if (aliRtcEngine != null && surfaceView != null) {
            aliVideoCanvas.view = surfaceView;
            // Render modes are mapped by position, so the n-th AlivcVideoConfRenderMode selects
            // the n-th AliRtcRenderMode, and both enums must keep the same order.
            aliVideoCanvas.renderMode = AliRtcEngine.AliRtcRenderMode.values()[mode.ordinal()];
            aliVideoCanvas.mirrorMode = AliRtcEngine.AliRtcRenderMirrorMode.AliRtcRenderMirrorModeOnlyFront;
            AlivcLogUtil.logI(TAG, "addRemoteDisplayWindow mirrorMode = AliRtcRenderMirrorModeOnlyFront ");
            aliRtcEngine.setRemoteViewConfig(aliVideoCanvas, subscribeInfo.userId,
                    AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
        } else {
            AlivcLogUtil.logI(TAG, "addRemoteDisplayWindow surfaceView = null");
        }
    }

    /**
     * 内部定时检查订阅和绘制已订阅流状态
     */
    @VisibleForTesting
    void checkSubscribeOutTime() {
        // Called by the loop handler, by subscribe and by unSubscribeVideoStream. Runs at most
        // once per MIN_CHECK_DELAY: with a check at 5000 ms, a call at 5500 ms returns here and a
        // call at 6000 ms proceeds.
        long now = SystemClock.elapsedRealtime();
        if (now - mLastCheckOutTime < MIN_CHECK_DELAY) {
            return;
        }
        AlivcLogUtil.logI(TAG, "checkSubscribeOutTime");
        mLastCheckOutTime = now;
        // ConcurrentHashMap iteration is weakly consistent, so records added or removed during the
        // loop may or may not be visited.
        for (SubscribeInfo subscribeInfo : mSubscribeInfoMap.values()) {
            if (subscribeInfo == null) {
                continue;
            }
            boolean isSubscribeTimeOut = false;
            // Only a subscribe still in START can time out; SUCCESS, FAIL and INIT never do. With
            // a timeout of 10000, lastSubscribeTime 2000 and now 12500, the gap is 10500 and the
            // subscribe counts as timed out.
            if (subscribeInfo.subscribeStatus == SubscribeInfo.SUBSCRIBE_STATUS_START) {
                isSubscribeTimeOut = now - subscribeInfo.lastSubscribeTime > mSubscribeOutTime;
            }
            boolean isFrameDrawTimeOut = false;
            // The draw timeout applies only when the engine-confirmed type is video and the draw
            // wait begun in onSubscribeStreamTypeChanged is still open.
            if (subscribeInfo.nowVideoType != AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeAudioOnly) {
                if (subscribeInfo.frameDrawStatus == SubscribeInfo.FRAME_DRAW_STATUS_START) {
                    isFrameDrawTimeOut = now - subscribeInfo.lastFrameDrawTime > mSubscribeOutTime;
                }
            }
            if (isSubscribeTimeOut || isFrameDrawTimeOut) {
                AlivcLogUtil.logI(TAG, "checkSubscribeOutTime timeout uid = " + subscribeInfo.userId
                        + " subscribeTimeOut = " + isSubscribeTimeOut + " frameDrawTimeOut = " + isFrameDrawTimeOut);
                AlivcLogUtil.logI(TAG, "主路径日志：" + (isSubscribeTimeOut ? "订阅超时" : "绘制超时 ") + subscribeInfo.userId
                        + " " + subscribeInfo.subVideoType);
                AlivcVideoConfSubscribeListener listener = mVideoConfSubscribeListener;
                // Dropping the status to INIT reports this timeout once only. It also keeps later
                // checks from firing again for the same attempt.
                if (isSubscribeTimeOut) {
                    subscribeInfo.subscribeStatus = SubscribeInfo.SUBSCRIBE_STATUS_INIT;
                    if (listener != null) {
                        listener.onRemoteSubscribeTimeOut(mAlivcVideoConf, subscribeInfo.userId, subscribeInfo.subVideoType);
                    }
                }
                if (isFrameDrawTimeOut) {
                    // Resetting to INIT makes isFrameDrawing false, which unblocks a queued video
                    // request in doNextSubscribe.
                    subscribeInfo.frameDrawStatus = SubscribeInfo.FRAME_DRAW_STATUS_INIT;
                    if (listener != null) {
                        listener.onRemoteVideoFrameDrawnTimeOut(mAlivcVideoConf, subscribeInfo.userId, subscribeInfo.subVideoType);
                    }
                }
                // Recovery order: a queued request wins; otherwise a subscribe timeout retries the
                // same type; otherwise a draw-only timeout cancels and redoes the subscribe, but
                // only when neither the wanted nor the confirmed type is audio-only.
                if (subscribeInfo.nextInfo != null) {
                    doNextSubscribe(subscribeInfo);
                } else if (isSubscribeTimeOut) {
                    // Zeroing the count guarantees the retry passes the limit check in
                    // doRetrySubscribe.
                    subscribeInfo.subscribeCount = 0;
                    doRetrySubscribe(subscribeInfo);
                } else if (subscribeInfo.subscribeStatus != SubscribeInfo.SUBSCRIBE_STATUS_START
                        && subscribeInfo.subVideoType != AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeAudioOnly
                        && subscribeInfo.nowVideoType != AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeAudioOnly) {
                    // Zeroing the count lets doCancelRedoSubscribe pass its once-only guard.
                    subscribeInfo.doCancelReDoSubscribeCount = 0;
                    doCancelRedoSubscribe(subscribeInfo);
                }
            }
        }
    }

    /**
     * 先切换为仅订阅音频，再将原视频流类型作为下一个订阅
     */
    @VisibleForTesting
    void doCancelRedoSubscribe(@NonNull SubscribeInfo subscribeInfo) {
        // Recovers a stuck video stream by first dropping to audio-only and queuing the original
        // type. When the engine confirms audio-only, onSubscribeStreamTypeChanged sees the queue
        // and resubscribes video. The counter limits this to one run until checkSubscribeOutTime
        // or a matching confirmed type resets it.
        if (isSubscribing(subscribeInfo)) {
            AlivcLogUtil.logW(TAG, "doCancelRedoSubscribe " + subscribeInfo.userId + " but subscribe is running!");
            return;
        }
        AlivcVideoConfVideoStreamType streamType = subscribeInfo.subVideoType;
        if (streamType != AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeAudioOnly
                && subscribeInfo.nextInfo == null && subscribeInfo.doCancelReDoSubscribeCount == 0) {
            AlivcVideoConfSubscribeListener listener = mVideoConfSubscribeListener;
            if (listener != null) {
                listener.onRedoVideoSubscribe(mAlivcVideoConf, subscribeInfo.userId, streamType, true);
            }
            AlivcLogUtil.logI(TAG, "doCancelRedoSubscribe " + subscribeInfo.userId + " subVideoType = " + subscribeInfo.subVideoType);
            subscribeInfo.doCancelReDoSubscribeCount += 1;
            // Must precede doSubscribe, which overwrites subVideoType with audio-only; queuing
            // afterwards would queue audio-only.
            toBeNextSubscribe(subscribeInfo, subscribeInfo.subVideoType);
            // Audio-only skips the frame-drawing guard in doSubscribe, so this starts even while a
            // first frame is still awaited.
            doSubscribe(subscribeInfo, AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeAudioOnly);
        }
    }

    /**
     * 执行下一个订阅
     */
    @VisibleForTesting
    void doNextSubscribe(@NonNull SubscribeInfo subscribeInfo) {
        // Consumes the single queued request. Callers retry it later from callbacks or timeouts if
        // it is still blocked.
        if (subscribeInfo.nextInfo == null) {
            AlivcLogUtil.logW(TAG, "doNextSubscribe fail : " + subscribeInfo.userId + " nextInfo is null!");
            return;
        }
        // Waits while either a subscribe or a first frame draw is pending within the timeout; the
        // request stays queued.
        if (isSubscribing(subscribeInfo) || isFrameDrawing(subscribeInfo)) {
            AlivcLogUtil.logW(TAG, "doNextSubscribe fail : " + subscribeInfo.userId + " subscribe is running!");
            return;
        }
        AlivcVideoConfVideoStreamType nextVideoType = subscribeInfo.nextInfo.subVideoType;
        AlivcLogUtil.logW(TAG, "doNextSubscribe nextVideoType = " + nextVideoType + " when subVideoType = " + subscribeInfo.subVideoType);
        // The queue is cleared before acting. A queued type equal to the current wanted type is
        // simply dropped without a new subscribe.
        subscribeInfo.nextInfo = null;
        if (subscribeInfo.subVideoType != nextVideoType) {
            doSubscribe(subscribeInfo, nextVideoType);
        }
    }

    /**
     * 尝试进行重新订阅,先进行下个订阅。
     */
    @VisibleForTesting
    void doRetrySubscribe(@NonNull SubscribeInfo subscribeInfo) {
        // Called after a subscribe timeout, a video error, or a confirmed audio-only result when
        // video was wanted. A queued different type is run instead of a retry.
        AlivcLogUtil.logI(TAG, "doRetrySubscribe " + subscribeInfo.userId);
        if (isSubscribing(subscribeInfo)) {
            AlivcLogUtil.logW(TAG, "doRetrySubscribe fail : " + subscribeInfo.userId + " subscribe is running!");
            return;
        }
        SubscribeInfo nextInfo = subscribeInfo.nextInfo;
        if (nextInfo == null || nextInfo.subVideoType == subscribeInfo.subVideoType) {
            // subscribeCount is raised by each doSubscribe and reset only on a type change or by
            // callers. From 0, the first attempt makes it 1, and retries run at 1, 2 and 3; at 4
            // they stop, giving four attempts in all.
            if (subscribeInfo.subscribeCount <= SubscribeInfo.SUBSCRIBE_RETRY_MAX_COUNT) {
                AlivcVideoConfSubscribeListener listener = mVideoConfSubscribeListener;
                if (listener != null) {
                    listener.onRedoVideoSubscribe(mAlivcVideoConf, subscribeInfo.userId, subscribeInfo.subVideoType, false);
                }
                doSubscribe(subscribeInfo, subscribeInfo.subVideoType);
            }
        } else {
            doNextSubscribe(subscribeInfo);
        }
    }

    /**
     * 实现订阅
     */
    @VisibleForTesting
    void doSubscribe(@NonNull SubscribeInfo subscribeInfo, AlivcVideoConfVideoStreamType streamType) {
        // Every subscribe action passes through here. A blocked request is stored in the one
        // nextInfo slot, replacing any request queued earlier.
        String uid = subscribeInfo.userId;

        // 订阅进行中时记为下一个订阅
        AlivcLogUtil.logI(TAG, "doSubscribe confUserId = " + uid);
        if (isSubscribing(subscribeInfo)) {
            AlivcLogUtil.logW(TAG, "doSubscribe fail : " + uid + " isSubscribing");
            toBeNextSubscribe(subscribeInfo, streamType);
            return;
        }

        // Audio-only may start while a first frame is awaited; a video type must wait for the draw
        // or its timeout.
        if (isFrameDrawing(subscribeInfo) && streamType != AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeAudioOnly) {
            AlivcLogUtil.logW(TAG, "doSubscribe fail : " + uid + " isFrameDrawing streamType = " + streamType);
            toBeNextSubscribe(subscribeInfo, streamType);
            return;
        }

        // The count restarts only when the type changes, so retries of the same type add up toward
        // the limit.
        if (subscribeInfo.subVideoType != streamType) {
            subscribeInfo.subVideoType = streamType;
            subscribeInfo.subscribeCount = 0;
        }

        AlivcLogUtil.logI(TAG, "doSubscribe " + uid + " subVideoType = " + streamType + " subscribeCount = " + subscribeInfo.subscribeCount);
        // 正常执行订阅
        subscribeInfo.lastSubscribeTime = SystemClock.elapsedRealtime();
        // Starts the subscribe timer. The draw state drops to INIT until
        // onSubscribeStreamTypeChanged starts a new draw wait.
        subscribeInfo.subscribeStatus = SubscribeInfo.SUBSCRIBE_STATUS_START;
        subscribeInfo.frameDrawStatus = SubscribeInfo.FRAME_DRAW_STATUS_INIT;

        subscribeInfo.subscribeCount += 1;
        // Large maps to video with the high stream, Small to video with the low stream, and
        // AudioOnly to no video with the low stream.
        subscribeRemote(uid, subscribeInfo.subVideoType == AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeLarge ||
                subscribeInfo.subVideoType == AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeSmall,
                subscribeInfo.subVideoType == AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeLarge);
    }

    /**
     * Builds a new result object on each call. The reported type is nowVideoType, the
     * engine-confirmed type, not the requested subVideoType.
     */
    @Nullable
    @Override
    public AlivcVideoConfSubscribeInfo getSubscribeInfo(@NonNull String confUserId) {
        SubscribeInfo subscribeInfo = mSubscribeInfoMap.get(confUserId);
        if (subscribeInfo != null) {
            AlivcVideoConfSubscribeInfo result = new AlivcVideoConfSubscribeInfo();
            result.setUserId(confUserId);
            result.setSubscribeView(subscribeInfo.subscribeView);
            result.setRenderMode(subscribeInfo.renderMode);
            result.setVideoType(subscribeInfo.nowVideoType);
            return result;
        }
        return null;
    }

    /**
     * True only while the first frame of a confirmed video stream is awaited within the timeout.
     * An expired wait already counts as not drawing before checkSubscribeOutTime resets it.
     */
    @VisibleForTesting
    boolean isFrameDrawing(@NonNull SubscribeInfo subscribeInfo) {
        if (subscribeInfo.nowVideoType == AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeAudioOnly) {
            return false;
        }
        if (subscribeInfo.frameDrawStatus == SubscribeInfo.FRAME_DRAW_STATUS_START) {
            return SystemClock.elapsedRealtime() - subscribeInfo.lastFrameDrawTime < mSubscribeOutTime;
        }
        return false;
    }

    /**
     * True for any user with a record, which includes each publisher registered by
     * onRemoteTrackAvailableNotify even if subscribe was never called.
     */
    @Override
    public boolean isSubscribed(@NonNull String confUserId) {
        return mSubscribeInfoMap.get(confUserId) != null;
    }

    /**
     * Compares against the engine-confirmed type, so a publisher never explicitly subscribed
     * matches AudioOnly.
     */
    @Override
    public boolean isSubscribedByType(@NonNull String confUserId, @NonNull AlivcVideoConfVideoStreamType type) {
        SubscribeInfo subscribeInfo = mSubscribeInfoMap.get(confUserId);
        if (subscribeInfo != null) {
            return subscribeInfo.nowVideoType == type;
        }
        return false;
    }

    /**
     * START counts as in progress only within the timeout, so an expired subscribe no longer
     * blocks new requests.
     */
    @VisibleForTesting
    boolean isSubscribing(@NonNull SubscribeInfo subscribeInfo) {
        if (subscribeInfo.subscribeStatus == SubscribeInfo.SUBSCRIBE_STATUS_START) {
            return SystemClock.elapsedRealtime() - subscribeInfo.lastSubscribeTime < mSubscribeOutTime;
        }
        return false;
    }

    /**
     * Any audio state callback marks the subscribe SUCCESS, which stops its timeout. The listener
     * hears only real transitions, because the isAudioSubscribed flag suppresses repeated
     * notifications.
     */
    void onAudioSubscribeStateChanged(String uid, AliRtcEngine.AliRtcSubscribeState oldState,
            AliRtcEngine.AliRtcSubscribeState newState) {
        AlivcLogUtil.logI(TAG, "onAudioSubscribeStateChanged : " +
                "uid = " + uid + " oldState = " + oldState + " newState = " + newState);

        AlivcVideoConfSubscribeListener listener = mVideoConfSubscribeListener;
        SubscribeInfo subscribeInfo = mSubscribeInfoMap.get(uid);
        if (listener != null && subscribeInfo != null) {
            subscribeInfo.subscribeStatus = SubscribeInfo.SUBSCRIBE_STATUS_SUCCESS;
            if (newState == AliRtcEngine.AliRtcSubscribeState.AliRtcStatsSubscribed) {
                boolean isAudioSubscribeSuccess = !subscribeInfo.isAudioSubscribed;
                subscribeInfo.isAudioSubscribed = true;
                if (isAudioSubscribeSuccess) {
                    AlivcLogUtil.logI(TAG, "onAudioSubscribeStateChanged audio subscribe success uid = " + uid);
                    listener.onAudioSubscribeSuccess(mAlivcVideoConf, uid);
                }
            } else if (newState == AliRtcEngine.AliRtcSubscribeState.AliRtcStatsNoSubscribe) {
                boolean isAudioUnSubscribeSuccess = subscribeInfo.isAudioSubscribed;
                subscribeInfo.isAudioSubscribed = false;
                if (isAudioUnSubscribeSuccess) {
                    AlivcLogUtil.logI(TAG, "onAudioSubscribeStateChanged audio unsubscribe success uid = " + uid);
                    listener.onAudioUnSubscribeSuccess(mAlivcVideoConf, uid);
                }
            }
        }
    }

    /**
     * Makes the engine receive every remote audio stream by default and video only on explicit
     * request; the user records start as audio-only to match.
     */
    @Override
    protected void onBind(@NonNull IAliRtcEngine aliRtcEngine, @NonNull AlivcVideoConfConfig config) {
        AlivcLogUtil.logI(TAG, "onBind");
        aliRtcEngine.setDefaultSubscribeAllRemoteAudioStreams(true);
        aliRtcEngine.setDefaultSubscribeAllRemoteVideoStreams(false);
        // Clamps both values; a configured 500 becomes 1000. A tick that ends up at exactly 1000
        // never starts the loop, because subscribe requires the tick to exceed MIN_CHECK_DELAY.
        mSubscribeOutTime = Math.max(config.getSubscribeOutTime(), MIN_CHECK_DELAY);
        mSubscribeCheckTick = Math.max(config.getSubscribeCheckTick(), MIN_CHECK_DELAY);
    }

    /**
     * Only forwards to the listener; no subscribe state changes.
     */
    void onFirstAudioPacketReceived(String uid, int elapsed) {
        AlivcLogUtil.logI(TAG, "onFirstAudioPacketReceived : " +
                "uid = " + uid + " timeCost = " + elapsed);

        AlivcVideoConfSubscribeListener listener = mVideoConfSubscribeListener;
        if (listener != null) {
            listener.onFirstAudioPacketReceived(mAlivcVideoConf, uid, elapsed);
        }
    }

    /**
     * Ends the draw wait and then runs any request that isFrameDrawing had held back.
     */
    void onFirstRemoteVideoFrameDrawn(String uid, AliRtcEngine.AliRtcVideoTrack track, int elapsed) {
        AlivcLogUtil.logI(TAG, "onFirstRemoteVideoFrameDrawn : " +
                "uid = " + uid + " videoTrack = " + track + " elapsed = " + elapsed);
        AlivcLogUtil.logI(TAG, "主路径日志：绘制完成 " + uid + " 耗时 " + elapsed);
        AlivcVideoConfSubscribeListener listener = mVideoConfSubscribeListener;
        SubscribeInfo subscribeInfo = mSubscribeInfoMap.get(uid);
        if (listener != null && subscribeInfo != null) {
            subscribeInfo.subscribeStatus = SubscribeInfo.SUBSCRIBE_STATUS_SUCCESS;
            // Only an open wait is closed, so an INIT state from a reset stays INIT.
            if (subscribeInfo.frameDrawStatus == SubscribeInfo.FRAME_DRAW_STATUS_START) {
                subscribeInfo.frameDrawStatus = SubscribeInfo.FRAME_DRAW_STATUS_DONE;
            }
            listener.onFirstRemoteVideoFrameDrawn(mAlivcVideoConf, uid, elapsed);

            if (subscribeInfo.nextInfo != null) {
                doNextSubscribe(subscribeInfo);
            }
        }
    }

    /**
     * A received frame ends the draw wait in the same way as a drawn frame, and also runs any
     * queued request.
     */
    void onFirstVideoFrameReceived(String uid, AliRtcEngine.AliRtcVideoTrack track, int elapsed) {
        AlivcLogUtil.logI(TAG, "onFirstVideoFrameReceived : " +
                "uid = " + uid + " videoTrack = " + track + " timeCost = " + elapsed);

        AlivcVideoConfSubscribeListener listener = mVideoConfSubscribeListener;
        SubscribeInfo subscribeInfo = mSubscribeInfoMap.get(uid);
        if (listener != null && subscribeInfo != null) {
            subscribeInfo.subscribeStatus = SubscribeInfo.SUBSCRIBE_STATUS_SUCCESS;
            if (subscribeInfo.frameDrawStatus == SubscribeInfo.FRAME_DRAW_STATUS_START) {
                subscribeInfo.frameDrawStatus = SubscribeInfo.FRAME_DRAW_STATUS_DONE;
            }
            listener.onFirstVideoFrameReceived(mAlivcVideoConf, uid, elapsed);

            if (subscribeInfo.nextInfo != null) {
                doNextSubscribe(subscribeInfo);
            }
        }
    }

    /**
     * Only forwards to the listener; no subscribe state changes.
     */
    void onFirstVideoPacketReceived(String uid, AliRtcEngine.AliRtcVideoTrack track, int elapsed) {
        AlivcLogUtil.logI(TAG, "onFirstVideoPacketReceived : " +
                "uid = " + uid + " videoTrack = " + track + " timeCost = " + elapsed);

        AlivcVideoConfSubscribeListener listener = mVideoConfSubscribeListener;
        if (listener != null) {
            listener.onFirstVideoPacketReceived(mAlivcVideoConf, uid, elapsed);
        }
    }

    /**
     * The engine passes the affected user id in message, which is used here as the map key.
     */
    void onOccurError(int error, String message) {
        if (error == android.R.attr.fontProviderQuery) {
            AlivcLogUtil.logW(TAG, "onOccurError : Audio Subscribe error = " + error + " message = " + message);
            AlivcLogUtil.logI(TAG, "主路径日志：订阅音频流失败 " + message + " 错误 " + error);
            AlivcVideoConfSubscribeListener listener = mVideoConfSubscribeListener;
            SubscribeInfo subscribeInfo = mSubscribeInfoMap.get(message);
            if (listener != null && subscribeInfo != null) {
                // Audio errors mark the subscribe FAIL and report either a subscribe or an
                // unsubscribe failure, chosen by whether audio was already subscribed; no retry
                // follows.
                subscribeInfo.subscribeStatus = SubscribeInfo.SUBSCRIBE_STATUS_FAIL;
                if (!subscribeInfo.isAudioSubscribed) {
                    listener.onAudioSubscribeFailure(mAlivcVideoConf, message, AlivcVideoConfError.getErrorCode(error));
                } else {
                    listener.onAudioUnSubscribeFailure(mAlivcVideoConf, message, AlivcVideoConfError.getErrorCode(error));
                }
            }
        } else if (error == android.R.attr.primaryContentAlpha
                || error == android.R.attr.secondaryContentAlpha) {
            // Video errors are reported the same way, then retried.
            AlivcLogUtil.logW(TAG, "onOccurError : Video Subscribe error = " + error + " message = " + message);
            AlivcLogUtil.logI(TAG, "主路径日志：订阅视频流失败 " + message + " 错误 " + error);
            AlivcVideoConfSubscribeListener listener = mVideoConfSubscribeListener;
            SubscribeInfo subscribeInfo = mSubscribeInfoMap.get(message);
            if (listener != null && subscribeInfo != null) {
                subscribeInfo.subscribeStatus = SubscribeInfo.SUBSCRIBE_STATUS_FAIL;
                if (!subscribeInfo.isVideoSubscribed) {
                    listener.onVideoSubscribeFailure(mAlivcVideoConf, message, AlivcVideoConfError.getErrorCode(error));
                } else {
                    listener.onVideoUnSubscribeFailure(mAlivcVideoConf, message, AlivcVideoConfError.getErrorCode(error));
                }
                // The FAIL status makes isSubscribing false, so the retry can start at once,
                // within the attempt limit.
                doRetrySubscribe(subscribeInfo);
            }
        }
    }

    void onRemoteTrackAvailableNotify(String uid, AliRtcEngine.AliRtcAudioTrack audioTrack, AliRtcEngine.AliRtcVideoTrack videoTrack) {
        AlivcLogUtil.logI(TAG, "onRemoteTrackAvailableNotify: uid = " + uid + " audioTrack = " + audioTrack + " videoTrack = " + videoTrack);

        // Both tracks absent means the user stopped publishing: both records go, the view is
        // detached, and unpublish is reported only if the user was known as a publisher.
        if (audioTrack == AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackNo && videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo) {
            SubscribeInfo subscribeInfo = mSubscribeInfoMap.remove(uid);
            if (subscribeInfo != null) {
                removeRemoteDisplayWindow(uid);
            }
            PublisherInfo info = mPublishInfoMap.remove(uid);

            AlivcVideoConfSubscribeListener listener = mVideoConfSubscribeListener;
            if (listener != null && info != null) {
                listener.onUserUnPublish(mAlivcVideoConf, uid);
            }
        } else {
            // Any available track replaces the publisher entry and the subscribe record. A prior
            // view, state and queued request for that user are discarded, and onUserPublish fires
            // on every such notification.
            PublisherInfo info = new PublisherInfo();
            info.userId = uid;
            info.audioTrack = audioTrack;
            info.videoTrack = videoTrack;
            mPublishInfoMap.put(uid, info);
            SubscribeInfo subscribeInfo = new SubscribeInfo();
            subscribeInfo.userId = uid;
            subscribeInfo.subVideoType = AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeAudioOnly;
            mSubscribeInfoMap.put(uid, subscribeInfo);

            AlivcVideoConfParticipantInfo participantInfo = new AlivcVideoConfParticipantInfo();
            participantInfo.setUserId(uid);
            participantInfo.setEnableAudio(audioTrack != AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackNo);
            participantInfo.setEnableVideo(videoTrack != AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo);

            AlivcVideoConfSubscribeListener listener = mVideoConfSubscribeListener;
            if (listener != null) {
                listener.onUserPublish(mAlivcVideoConf, participantInfo);
            }
        }
    }

    /**
     * The engine-confirmed stream type is applied here, and it is what drives view attachment and
     * the draw timer.
     */
    void onSubscribeStreamTypeChanged(String uid, AliRtcEngine.AliRtcVideoStreamType oldType, AliRtcEngine.AliRtcVideoStreamType newType) {
        AlivcLogUtil.logI(TAG, "onSubscribeStreamTypeChanged : uid = " + uid + " oldStreamType = " + oldType + " newStreamType = " + newType);

        AlivcVideoConfSubscribeListener listener = mVideoConfSubscribeListener;
        SubscribeInfo subscribeInfo = mSubscribeInfoMap.get(uid);
        if (listener != null && subscribeInfo != null) {
            AlivcVideoConfVideoStreamType oldVideoType = AlivcConvertUtil.convertVideoType(oldType);
            AlivcVideoConfVideoStreamType newVideoType = AlivcConvertUtil.convertVideoType(newType);
            subscribeInfo.isVideoSubscribed = (newType != AliRtcEngine.AliRtcVideoStreamType.AliRtcVideoStreamTypeNone);
            subscribeInfo.subscribeStatus = SubscribeInfo.SUBSCRIBE_STATUS_SUCCESS;
            subscribeInfo.nowVideoType = newVideoType;
            // A video type attaches the view and starts the frame draw timeout from this moment;
            // None detaches the view and closes the draw wait.
            if (newType != AliRtcEngine.AliRtcVideoStreamType.AliRtcVideoStreamTypeNone) {
                addRemoteDisplayWindow(subscribeInfo);
                subscribeInfo.lastFrameDrawTime = SystemClock.elapsedRealtime();
                subscribeInfo.frameDrawStatus = SubscribeInfo.FRAME_DRAW_STATUS_START;
            } else {
                removeRemoteDisplayWindow(uid);
                subscribeInfo.frameDrawStatus = SubscribeInfo.FRAME_DRAW_STATUS_DONE;
            }
            AlivcLogUtil.logI(TAG, "onSubscribeStreamTypeChanged : uid = " + uid + " subVideoType = " +
                    subscribeInfo.subVideoType + " nowVideoType = " + subscribeInfo.nowVideoType);
            AlivcLogUtil.logI(TAG, "主路径日志：订阅结果 " + uid + (subscribeInfo.nowVideoType == AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeAudioOnly ?
                    " 音频流" : (subscribeInfo.nowVideoType == AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeLarge
                    ? " 视频大流" : " 视频小流")));
            // After notifying, the wanted and confirmed types are reconciled. Large received while
            // Small was wanted is only logged. Small while Large was wanted cancels and redoes.
            // Audio-only while video was wanted retries. Audio-only wanted with a queued request
            // finishes a cancel-and-redo. A matching video type clears the redo counter.
            listener.onSubscribeStreamTypeChanged(mAlivcVideoConf, uid, oldVideoType, newVideoType, subscribeInfo.subVideoType);

            // 是否需要进行下一次订阅操作
            if (subscribeInfo.nowVideoType == AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeLarge
                    && subscribeInfo.subVideoType == AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeSmall) {
                AlivcLogUtil.logW(TAG, "onSubscribeStreamTypeChanged confusion uid = " + uid + " need Small but Large");
            } else if (subscribeInfo.nowVideoType == AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeSmall
                    && subscribeInfo.subVideoType == AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeLarge) {
                AlivcLogUtil.logW(TAG, "onSubscribeStreamTypeChanged confusion uid = " + uid + " need Large but Small");
                doCancelRedoSubscribe(subscribeInfo);
            } else if (subscribeInfo.nowVideoType != subscribeInfo.subVideoType
                    && subscribeInfo.nowVideoType == AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeAudioOnly) {
                AlivcLogUtil.logW(TAG, "onSubscribeStreamTypeChanged confusion uid = " + uid + " need Video but None");
                // This is also where a cancel-and-redo lands when its video resubscribe is
                // confirmed as audio-only again.
                doRetrySubscribe(subscribeInfo);
            } else if (subscribeInfo.subVideoType == AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeAudioOnly && subscribeInfo.nextInfo != null) {
                doNextSubscribe(subscribeInfo);
            } else if (subscribeInfo.subVideoType != AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeAudioOnly
                    && subscribeInfo.nowVideoType == subscribeInfo.subVideoType) {
                subscribeInfo.doCancelReDoSubscribeCount = 0;
            }
        }
    }

    @Override
    protected void onUnBind() {
        AlivcLogUtil.logI(TAG, "onUnBind");
        // Clearing the flag first means a message already being handled does not repost; removing
        // pending messages ends the loop.
        mIsLoopRunning = false;
        mLoopHandler.removeMessages(0);
    }

    /**
     * Any video state callback marks the subscribe SUCCESS. Transitions are tracked through
     * isVideoSubscribed so that each is reported once.
     */
    void onVideoSubscribeStateChanged(String uid, AliRtcEngine.AliRtcSubscribeState oldState,
            AliRtcEngine.AliRtcSubscribeState newState) {
        AlivcLogUtil.logI(TAG, "onVideoSubscribeStateChanged : uid = " + uid + " oldState = " + oldState + " newState = " + newState);

        AlivcVideoConfSubscribeListener listener = mVideoConfSubscribeListener;
        SubscribeInfo subscribeInfo = mSubscribeInfoMap.get(uid);
        if (listener != null && subscribeInfo != null) {
            subscribeInfo.subscribeStatus = SubscribeInfo.SUBSCRIBE_STATUS_SUCCESS;
            if (newState == AliRtcEngine.AliRtcSubscribeState.AliRtcStatsSubscribed) {
                boolean isVideoSubscribeSuccess = !subscribeInfo.isVideoSubscribed;
                subscribeInfo.isVideoSubscribed = true;
                if (isVideoSubscribeSuccess) {
                    // On subscribe, the confirmed type takes the wanted video type; an audio-only
                    // wish leaves the confirmed type unchanged.
                    if (subscribeInfo.subVideoType != AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeAudioOnly) {
                        subscribeInfo.nowVideoType = subscribeInfo.subVideoType;
                    }
                    AlivcLogUtil.logI(TAG, "onVideoSubscribeStateChanged video subscribe success uid = " + uid);
                    listener.onVideoSubscribeSuccess(mAlivcVideoConf, uid);
                }
            } else if (newState == AliRtcEngine.AliRtcSubscribeState.AliRtcStatsNoSubscribe) {
                boolean isVideoUnSubscribeSuccess = subscribeInfo.isVideoSubscribed;
                subscribeInfo.isVideoSubscribed = false;
                if (isVideoUnSubscribeSuccess) {
                    AlivcLogUtil.logI(TAG, "onVideoSubscribeStateChanged video unSubscribe success uid = " + uid);
                    // On unsubscribe, the confirmed type falls back to audio-only.
                    subscribeInfo.nowVideoType = AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeAudioOnly;
                    listener.onVideoUnSubscribeSuccess(mAlivcVideoConf, uid);
                }
            }
        }
    }

    /**
     * Passing a null canvas detaches whatever view was set for the user's camera track.
     */
    @VisibleForTesting
    void removeRemoteDisplayWindow(String uid) {
        IAliRtcEngine aliRtcEngine = mAliRtcEngine;
        if (aliRtcEngine != null) {
            AlivcLogUtil.logI(TAG, "removeRemoteDisplayWindow  cameraType =  1");
            aliRtcEngine.setRemoteViewConfig(null, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
        }
    }

    @Override
    public void setVideoConfSubscribeListener(AlivcVideoConfSubscribeListener listener) {
        this.mVideoConfSubscribeListener = listener;
    }

    @Override
    public void subscribe(@NonNull AlivcVideoConfSubscribeInfo subscribeInfo) {
        // Requests are rejected when a video type has no view, when the user is not publishing, or
        // when the same type is already wanted. A fresh publisher already has an audio-only
        // record, so an AudioOnly request for it returns at the same-type check.
        AlivcLogUtil.logI(TAG, "subscribe : " + subscribeInfo);
        AlivcVideoConfVideoStreamType videoType = subscribeInfo.getVideoType();
        SophonSurfaceView surfaceView = subscribeInfo.getSubscribeView();
        if (videoType != AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeAudioOnly
                && surfaceView == null) {
            AlivcLogUtil.logW(TAG, "subscribe fail : " + subscribeInfo.getUserId()
                    + " VideoStreamType is " + videoType + " but subscribeView is null");
            return;
        }
        PublisherInfo publisherInfo = mPublishInfoMap.get(subscribeInfo.getUserId());
        if (publisherInfo == null) {
            AlivcLogUtil.logW(TAG, "subscribe fail : " + subscribeInfo.getUserId() + " no publisherInfo");
            return;
        }
        SubscribeInfo oldSubscribeInfo = mSubscribeInfoMap.get(subscribeInfo.getUserId());
        SubscribeInfo info;
        if (oldSubscribeInfo != null) {
            if (oldSubscribeInfo.subVideoType == subscribeInfo.getVideoType()) {
                AlivcLogUtil.logW(TAG, "subscribe fail : " + subscribeInfo.getUserId() + " same VideoStreamType");
                return;
            }
            info = oldSubscribeInfo;
            info.renderMode = subscribeInfo.getRenderMode();
            info.subscribeCount = 0;
            // A different view detaches the old canvas; the new view is attached when the engine
            // next confirms a video stream.
            if (info.subscribeView != null && info.subscribeView != subscribeInfo.getSubscribeView()) {
                AlivcLogUtil.logW(TAG, "subscribe same uid subscribeView has changed!");
                removeRemoteDisplayWindow(subscribeInfo.getUserId());
            }
            info.subscribeView = subscribeInfo.getSubscribeView();
        } else {
            info = new SubscribeInfo();
            info.userId = subscribeInfo.getUserId();
            info.subVideoType = subscribeInfo.getVideoType();
            info.renderMode = subscribeInfo.getRenderMode();
            info.subscribeView = subscribeInfo.getSubscribeView();
            mSubscribeInfoMap.put(info.userId, info);
        }

        // The check runs right after starting the subscribe. The loop then starts only when bound,
        // not already running, and the tick exceeds 1000 ms; a tick of 3000 posts the first check
        // 3000 ms later.
        doSubscribe(info, subscribeInfo.getVideoType());
        checkSubscribeOutTime();
        if (mIsBind && !mIsLoopRunning && mSubscribeCheckTick > MIN_CHECK_DELAY) {
            mIsLoopRunning = true;
            mLoopHandler.removeMessages(0);
            mLoopHandler.sendEmptyMessageDelayed(0, mSubscribeCheckTick);
        }
    }

    /**
     * 通知sdk执行订阅
     */
    @VisibleForTesting
    void subscribeRemote(String confUserId, boolean subVideo, boolean subBig) {
        // The call is skipped when unbound, when no engine is present or when the id is empty. The
        // record still shows START in that case, so a subscribe timeout follows later.
        AlivcLogUtil.logI(TAG, "subscribeRemote confUserId = " + confUserId + " isSubVideo = " + subVideo + " isLarge = " + subBig);
        AlivcLogUtil.logI(TAG, "主路径日志：订阅开始 " + confUserId + (subVideo ? (subBig ? " 视频大流" : " 视频小流") : " 音频流"));
        IAliRtcEngine aliRtcEngine = mAliRtcEngine;
        // 订阅音频和视频
        if (mIsBind && aliRtcEngine != null && !TextUtils.isEmpty(confUserId)) {
            // The stream type is set before the video subscribe call; audio-only requests set the
            // low type and pass false for video.
            aliRtcEngine.setRemoteVideoStreamType(confUserId, subBig ? AliRtcEngine.AliRtcVideoStreamType.AliRtcVideoStreamTypeHigh
                    : AliRtcEngine.AliRtcVideoStreamType.AliRtcVideoStreamTypeLow);
            // Audio is requested on every call, whatever the video choice.
            aliRtcEngine.subscribeRemoteAudioStream(confUserId, true);
            aliRtcEngine.subscribeRemoteVideoStream(confUserId, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera, subVideo);
        }
    }

    /**
     * oldStreamType is only logged. The stored view and render mode are reused, so switching to
     * video fails in subscribe when no view was ever stored.
     */
    @Override
    public void switchSubscribeVideoStream(@NonNull String confUserId, @NonNull AlivcVideoConfVideoStreamType oldStreamType, @NonNull AlivcVideoConfVideoStreamType newStreamType) {
        AlivcLogUtil.logI(TAG, "switchSubscribeVideoStream subUserId = " + confUserId + " srcType = " + oldStreamType + " destType = " + newStreamType);
        SubscribeInfo subscribeInfo = mSubscribeInfoMap.get(confUserId);
        if (subscribeInfo == null) {
            AlivcLogUtil.logW(TAG, "switchSubscribeVideoStream fail: " + confUserId + " no subscribed before");
            return;
        }
        AlivcVideoConfSubscribeInfo info = new AlivcVideoConfSubscribeInfo();
        info.setUserId(confUserId);
        info.setVideoType(newStreamType);
        info.setRenderMode(subscribeInfo.renderMode);
        info.setSubscribeView(subscribeInfo.subscribeView);
        subscribe(info);
    }

    @VisibleForTesting
    void toBeNextSubscribe(@NonNull SubscribeInfo subscribeInfo, AlivcVideoConfVideoStreamType subType) {
        // One slot only: each call replaces the queued request, and only its subVideoType is read
        // later.
        subscribeInfo.nextInfo = new SubscribeInfo();
        subscribeInfo.nextInfo.subVideoType = subType;
    }

    /**
     * Requires a confirmed video subscription. It drops to audio-only through doSubscribe; the
     * view is detached when the engine confirms the None stream type.
     */
    @Override
    public void unSubscribeVideoStream(@NonNull String confUserId) {
        AlivcLogUtil.logI(TAG, "unSubscribeVideoStream confUserId = " + confUserId);
        SubscribeInfo subscribeInfo = mSubscribeInfoMap.get(confUserId);
        if (subscribeInfo == null) {
            AlivcLogUtil.logW(TAG, "unSubscribeVideoStream fail: " + confUserId + " not subscribe before");
            return;
        }
        if (!subscribeInfo.isVideoSubscribed) {
            AlivcLogUtil.logW(TAG, "unSubscribeVideoStream fail: " + confUserId + " not subscribe video");
            return;
        }
        subscribeInfo.subscribeCount = 0;
        doSubscribe(subscribeInfo, AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeAudioOnly);
        checkSubscribeOutTime();
    }


    /**
     * Presence in mPublishInfoMap gates subscribe and decides whether unpublish is reported.
     */
    static class PublisherInfo {
        public String userId;
        public AliRtcEngine.AliRtcAudioTrack audioTrack;
        public AliRtcEngine.AliRtcVideoTrack videoTrack;
    }

    /**
     * Per-user subscribe record. subVideoType is what was last requested, and nowVideoType is what
     * the engine last confirmed; these two differ while a change is pending.
     */
    static class SubscribeInfo {
        public static int SUBSCRIBE_STATUS_INIT = -1;
        public static int SUBSCRIBE_STATUS_START = 0;
        public static int SUBSCRIBE_STATUS_SUCCESS = 1;
        public static int SUBSCRIBE_STATUS_FAIL = 2;

        /**
         * Draw states: INIT means no wait, START means waiting for the first frame since video was
         * confirmed, and DONE means a frame arrived or video was removed.
         */
        public static int FRAME_DRAW_STATUS_INIT = -2;
        public static int FRAME_DRAW_STATUS_START = 7;
        public static int FRAME_DRAW_STATUS_DONE = 8;

        /**
         * doRetrySubscribe retries while subscribeCount is at most this value, allowing four
         * attempts from a count of zero.
         */
        public static int SUBSCRIBE_RETRY_MAX_COUNT = 3;

        public String userId;
        public AlivcVideoConfRenderMode renderMode;
        public AlivcVideoConfVideoStreamType subVideoType = AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeAudioOnly;
        public AlivcVideoConfVideoStreamType nowVideoType = AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeAudioOnly;
        public SophonSurfaceView subscribeView;

        public int subscribeStatus = SUBSCRIBE_STATUS_INIT;
        public int frameDrawStatus = FRAME_DRAW_STATUS_INIT;

        public boolean isAudioSubscribed = false;
        public boolean isVideoSubscribed = false;

        /**
         * Both times are elapsedRealtime milliseconds, compared against mSubscribeOutTime.
         */
        public long lastSubscribeTime;
        public long lastFrameDrawTime;
        public int subscribeCount = 0;
        /**
         * Zero means a cancel-and-redo is still allowed; doCancelRedoSubscribe raises it to one.
         */
        public int doCancelReDoSubscribeCount = 0;

        /**
         * A single queued request; only its subVideoType is used.
         */
        public SubscribeInfo nextInfo = null;
    }

}
