/*
 * Subscribes to remote audio and video in a live session and reports progress through a
 * SubscribeListener. onBind subscribes to all remote streams, and the engine then calls the public
 * on* methods. Two uid-keyed maps are kept in step: onRemoteTrackAvailableNotify adds a RemoteUser
 * and a SubscribeInfo the first time a uid has any track, and removes both when it has none. Video
 * state is kept per uid in SubscribeInfo, while audio subscription is one flag shared by all
 * users. Video frame callbacks and display-view calls for a uid take effect only while that uid
 * has an entry in subscribeInfos.
 */
package cn.alrebex.rtc.live.impl;

import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.alrebex.rtc.agent.IStRtcEngine;
import cn.alrebex.rtc.conf.utils.StRtcConfLogUtil;
import cn.alrebex.rtc.live.api.StRtcVideoLive;
import cn.alrebex.rtc.live.api.StRtcVideoLiveSubscriber;
import cn.alrebex.rtc.live.api.constants.StRtcVideoLiveStreamType;
import cn.alrebex.rtc.live.api.data.StRtcVideoLiveConfig;
import cn.alrebex.rtc.live.utils.StRtcLiveLogUtil;

import com.mitabex.rtc.DingRtcEngine;
import com.mitabex.rtc.DingRtcSubscribeErrorDescription;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StRtcVideoLiveSubscriberImpl extends StRtcVideoLivePart
        implements StRtcVideoLiveSubscriber {

    /**
     * Read into a local in each callback. When it is null, events are dropped, and the
     * subscribe-state methods also skip their flag updates.
     */
    @Nullable
    private SubscribeListener listener;

    /**
     * Concurrent maps keyed by uid; a uid is added to and removed from both together in
     * onRemoteTrackAvailableNotify.
     */
    final Map<String, RemoteUser> remoteUsers = new ConcurrentHashMap<>();
    final Map<String, SubscribeInfo> subscribeInfos = new ConcurrentHashMap<>();

    /**
     * A single flag shared by all remote users, unlike video state, which is kept per uid in
     * SubscribeInfo.
     */
    private boolean audioSubscribed = false;

    public StRtcVideoLiveSubscriberImpl(@NonNull StRtcVideoLive videoLive) {
        super(videoLive);
    }

    /**
     * The audio code chooses between subscribe and unsubscribe failure from audioSubscribed,
     * without looking up the uid. The two video codes need a SubscribeInfo for the reported uid
     * and choose from its subscribed flag. Any other code is ignored, and a video error for a uid
     * with no entry is dropped after logging.
     */
    void handleSubscribeError(@NonNull DingRtcSubscribeErrorDescription error) {
        int errorCode = error.errorCode;
        String uid = error.subscribeUid;
        String message = error.message;

        if (errorCode == android.R.attr.fontProviderQuery) {
            StRtcLiveLogUtil.logW("StRtcVideoLiveSubscriberImpl",
                    "onOccurError : Audio Subscribe error = " + errorCode + " message = " + message);
            StRtcLiveLogUtil.logI("StRtcVideoLiveSubscriberImpl",
                    "主路径日志：订阅音频流失败 " + uid + " 错误 " + errorCode);

            SubscribeListener callback = this.listener;
            if (callback == null) {
                return;
            }

            if (!audioSubscribed) {
                callback.onAudioSubscribeFail(mRtcVideoLive, toError(errorCode));
            } else {
                callback.onAudioUnSubscribeFail(mRtcVideoLive, toError(errorCode));
            }
        } else if (errorCode == android.R.attr.primaryContentAlpha
                || errorCode == android.R.attr.secondaryContentAlpha) {
            StRtcLiveLogUtil.logW("StRtcVideoLiveSubscriberImpl",
                    "onOccurError : Video Subscribe error = " + errorCode + " message = " + message);
            StRtcLiveLogUtil.logI("StRtcVideoLiveSubscriberImpl",
                    "主路径日志：订阅视频流失败 " + uid + " 错误 " + errorCode);

            SubscribeListener callback = this.listener;
            SubscribeInfo info = subscribeInfos.get(uid);

            if (callback == null || info == null) {
                return;
            }

            if (!info.subscribed) {
                callback.onVideoSubscribeFail(mRtcVideoLive, uid, toError(errorCode));
            } else {
                callback.onVideoUnSubscribeFail(mRtcVideoLive, uid, toError(errorCode));
            }
        }
    }

    /**
     * 获取订阅者的显示的View
     *
     * @param uid 订阅者ID
     * @return 获取订阅者的显示的View
     */
    @Nullable
    @Override
    public SurfaceView getRemoteDisplayView(String uid) {
        // Returns the view stored by a successful setRemoteDisplayView, and null for an unknown
        // uid; it also returns null when no view has been set for a known uid.
        final SubscribeInfo subscribeInfo = subscribeInfos.get(uid);
        if (subscribeInfo != null) {
            StRtcLiveLogUtil.logI("StRtcVideoLiveSubscriberImpl",
                    "return subscribeInfo.subscribeView uid " + uid + " surfaceView = " + subscribeInfo.displayView);
            return subscribeInfo.displayView;
        }
        return null;
    }

    /**
     * Fires a listener event only when audioSubscribed actually changes, so repeated reports
     * collapse. For example, Subscribed, Subscribed, NoSubscribe gives one subscribe success and
     * one unsubscribe success. Other states are only logged.
     */
    public void onAudioSubscribeStateChanged(DingRtcEngine.DingRtcSubscribeState previousState,
                                             DingRtcEngine.DingRtcSubscribeState currentState) {
        StRtcLiveLogUtil.logI("StRtcVideoLiveSubscriberImpl",
                "onAudioSubscribeStateChanged : oldState = " +
                        previousState + " newState = " + currentState);

        SubscribeListener callback = this.listener;
        if (callback == null) {
            return;
        }

        if (currentState == DingRtcEngine.DingRtcSubscribeState.DingRtcStatsSubscribed) {
            if (!audioSubscribed) {
                audioSubscribed = true;
                StRtcLiveLogUtil.logI("StRtcVideoLiveSubscriberImpl",
                        "onAudioSubscribeStateChanged audio subscribe success");
                callback.onAudioSubscribeSuccess(mRtcVideoLive);
            }
        } else if (currentState == DingRtcEngine.DingRtcSubscribeState.DingRtcStatsNoSubscribe) {
            if (audioSubscribed) {
                audioSubscribed = false;
                StRtcLiveLogUtil.logI("StRtcVideoLiveSubscriberImpl",
                        "onAudioSubscribeStateChanged audio unsubscribe success uid");
                callback.onAudioUnSubscribeSuccess(mRtcVideoLive);
            }
        }
    }

    @Override
    protected void onBind(@NonNull IStRtcEngine engine, @NonNull StRtcVideoLiveConfig config) {
        StRtcLiveLogUtil.logI("StRtcVideoLiveSubscriberImpl",
                "onBind");
        // All remote audio and video are requested as soon as the engine is bound.
        engine.subscribeAllRemoteAudioStreams(true);
        engine.subscribeAllRemoteVideoStreams(true);
    }

    public void onFirstAudioPacketReceived(String uid, int cost) {
        StRtcLiveLogUtil.logI("StRtcVideoLiveSubscriberImpl",
                "onFirstAudioPacketReceived : uid = " + uid + " timeCost = " + cost);

        if (listener != null) {
            listener.onFirstAudioPacketReceived(mRtcVideoLive, uid, cost);
        }
    }

    public void onFirstRemoteVideoFrameDrawn(String uid, DingRtcEngine.DingRtcVideoTrack videoTrack, int elapsed) {
        StRtcLiveLogUtil.logI("StRtcVideoLiveSubscriberImpl",
                "onFirstRemoteVideoFrameDrawn : " +
                        "uid = " + uid + " videoTrack = " + videoTrack + " elapsed = " + elapsed);

        // Frame events are forwarded only for uids already registered by
        // onRemoteTrackAvailableNotify.
        final SubscribeListener callback = this.listener;
        SubscribeInfo subscribeInfo = subscribeInfos.get(uid);
        if (callback == null || subscribeInfo == null) {
            return;
        }
        callback.onFirstVideoFrameDrawn(mRtcVideoLive, uid, elapsed);
    }

    public void onFirstVideoFrameReceived(String uid, DingRtcEngine.DingRtcVideoTrack videoTrack, int cost) {
        StRtcLiveLogUtil.logI("StRtcVideoLiveSubscriberImpl",
                "onFirstVideoFrameReceived : uid = " + uid
                        + " videoTrack = " + videoTrack + " timeCost = " + cost);

        final SubscribeListener callback = this.listener;
        SubscribeInfo subscribeInfo = subscribeInfos.get(uid);
        if (callback == null || subscribeInfo == null) {
            return;
        }
        callback.onFirstVideoFrameReceived(mRtcVideoLive, uid, cost);
    }

    /**
     * Unlike the frame callbacks, the first-packet events for audio and video are forwarded for
     * any uid, even one without a SubscribeInfo.
     */
    public void onFirstVideoPacketReceived(String uid, DingRtcEngine.DingRtcVideoTrack videoTrack, int cost) {
        StRtcLiveLogUtil.logI("StRtcVideoLiveSubscriberImpl",
                "onFirstVideoPacketReceived : uid = " + uid
                        + " videoTrack = " + videoTrack
                        + " timeCost = " + cost);

        if (listener != null) {
            listener.onFirstVideoPacketReceived(mRtcVideoLive, uid, cost);
        }
    }

    /**
     * A notification with neither an audio nor a video track removes the uid from both maps and
     * reports onRemoteUserUnPublish, whether or not the uid was known. Any other combination
     * registers the uid only on first sight and reports onRemoteUserPublish once. Later
     * notifications for a known uid, such as one adding a video track, change nothing.
     */
    public void onRemoteTrackAvailableNotify(String uid, DingRtcEngine.DingRtcAudioTrack audioTrack, DingRtcEngine.DingRtcVideoTrack videoTrack) {
        StRtcLiveLogUtil.logI("StRtcVideoLiveSubscriberImpl",
                "onRemoteTrackAvailableNotify: uid = " + uid + " audioTrack = " +
                        audioTrack + " videoTrack = " + videoTrack);

        if (audioTrack == DingRtcEngine.DingRtcAudioTrack.DingRtcAudioTrackNo
                && videoTrack == DingRtcEngine.DingRtcVideoTrack.DingRtcVideoTrackNo) {
            // 对端停止推送音视频流
            subscribeInfos.remove(uid);
            remoteUsers.remove(uid);

            if (listener != null) {
                listener.onRemoteUserUnPublish(mRtcVideoLive, uid);
            }
        } else {
            // 只在首次发现该远端用户时记录并通知，避免重复推送
            RemoteUser remoteUser = remoteUsers.get(uid);
            if (remoteUser == null) {
                RemoteUser newRemoteUser = new RemoteUser();
                newRemoteUser.uid = uid;
                remoteUsers.put(uid, newRemoteUser);

                // New entries start with streamType AudioOnly, while currentStreamType keeps its
                // VideoLarge default; onVideoSubscribeStateChanged shows how this pair changes.
                SubscribeInfo subscribeInfo = new SubscribeInfo();
                subscribeInfo.uid = uid;
                subscribeInfo.streamType = StRtcVideoLiveStreamType.AudioOnly;
                subscribeInfos.put(uid, subscribeInfo);

                if (listener != null) {
                    listener.onRemoteUserPublish(mRtcVideoLive, uid);
                }
            }
        }
    }

    @Override
    protected void onUnBind() {
        StRtcLiveLogUtil.logI("StRtcVideoLiveSubscriberImpl",
                "onUnBind");
    }

    /**
     * Works like the audio version, but per uid, using SubscribeInfo.subscribed. On subscribe,
     * currentStreamType takes streamType unless that is AudioOnly, so a fresh entry (AudioOnly,
     * VideoLarge) keeps VideoLarge. On unsubscribe it is reset to AudioOnly, so a later subscribe
     * of the same entry leaves it AudioOnly.
     */
    public void onVideoSubscribeStateChanged(String uid,
                                             DingRtcEngine.DingRtcSubscribeState previousState,
                                             DingRtcEngine.DingRtcSubscribeState currentState) {
        StRtcLiveLogUtil.logI("StRtcVideoLiveSubscriberImpl",
                "onVideoSubscribeStateChanged : uid = " + uid +
                        " oldState = " + previousState
                        + " newState = " + currentState);

        SubscribeListener callback = this.listener;
        SubscribeInfo subscribeInfo = subscribeInfos.get(uid);
        if (callback == null || subscribeInfo == null) {
            return;
        }

        if (currentState == DingRtcEngine.DingRtcSubscribeState.DingRtcStatsSubscribed) {
            // 订阅成功
            if (!subscribeInfo.subscribed) {
                subscribeInfo.subscribed = true;
                if (subscribeInfo.streamType != StRtcVideoLiveStreamType.AudioOnly) {
                    subscribeInfo.currentStreamType = subscribeInfo.streamType;
                }
                StRtcLiveLogUtil.logI("StRtcVideoLiveSubscriberImpl",
                        "onVideoSubscribeStateChanged video subscribe success uid = " + uid);

                callback.onVideoSubscribeSuccess(mRtcVideoLive, uid);
            }
        } else if (currentState == DingRtcEngine.DingRtcSubscribeState.DingRtcStatsNoSubscribe) {
            // 取消订阅成功
            if (subscribeInfo.subscribed) {
                subscribeInfo.subscribed = false;
                StRtcLiveLogUtil.logI("StRtcVideoLiveSubscriberImpl",
                        "onVideoSubscribeStateChanged video unSubscribe success uid = " + uid);
                // 取消订阅成功后，把当前流情况重置为音频
                subscribeInfo.currentStreamType = StRtcVideoLiveStreamType.AudioOnly;
                callback.onVideoUnSubscribeSuccess(mRtcVideoLive, uid);
            }
        }
    }

    /**
     * Marker for a uid seen by onRemoteTrackAvailableNotify; only the uid is kept.
     */
    static class RemoteUser {
        public String uid;
    }

    /**
     * Per-uid video state. displayView is set by setRemoteDisplayView, subscribed and
     * currentStreamType by onVideoSubscribeStateChanged, and streamType is fixed at creation.
     */
    static class SubscribeInfo {
        public String uid;
        public SurfaceView displayView;
        public StRtcVideoLiveStreamType streamType = StRtcVideoLiveStreamType.VideoLarge;
        public StRtcVideoLiveStreamType currentStreamType = StRtcVideoLiveStreamType.VideoLarge;
        public boolean subscribed = false;
    }

    /**
     * 设置远端的显示视图
     *
     * @param uid         远端用户ID
     * @param displayView 显示目标的View
     */
    @Override
    public void setRemoteDisplayView(String uid, SurfaceView displayView) {
        StRtcLiveLogUtil.logI("StRtcVideoLiveSubscriberImpl",
                "setRemoteDisplayView uid " + uid + " surfaceView = " + displayView);

        final SubscribeInfo subscribeInfo = subscribeInfos.get(uid);
        final IStRtcEngine engine = mRtcEngine;

        // Does nothing unless the uid has an entry, the view is non-null and an engine is bound.
        // Otherwise the view is stored for getRemoteDisplayView and wrapped in a canvas for the
        // engine.
        if (subscribeInfo == null || displayView == null || engine == null) {
            return;
        }
        subscribeInfo.displayView = displayView;

        DingRtcEngine.DingRtcVideoCanvas videoCanvas = new DingRtcEngine.DingRtcVideoCanvas();
        videoCanvas.view = displayView;

        StRtcConfLogUtil.logI("StRtcVideoLiveSubscriberImpl",
                "addRemoteDisplayWindow uid " + uid + " surfaceView = " + displayView);
        engine.setRemoteViewConfig(videoCanvas, uid);
    }

    /**
     * 监听订阅进度
     *
     * @param subscribeListener 订阅监听
     */
    @Override
    public void setSubscribeListener(SubscribeListener subscribeListener) {
        // Replaces any previous listener; with null, events are dropped and the audio and video
        // subscribed flags stop updating.
        this.listener = subscribeListener;
    }
}
