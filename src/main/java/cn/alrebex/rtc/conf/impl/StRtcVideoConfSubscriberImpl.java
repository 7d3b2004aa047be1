/*
 * Tracks which remote users are publishing in a video conference and drives each user's stream
 * subscription through the RTC engine. Engine callbacks fill two maps keyed by user id:
 * publisherInfos, which records who is publishing, and subscribeCaches, which holds the requested
 * stream type, the delivered stream type, the status and at most one queued follow-up request. The
 * subscribe and switchSubscribeType calls both end in doSubscribe, which marks a request as in
 * flight and asks the engine for audio, small video or large video. Requests made while one is
 * running are queued and replayed once a result arrives. Failed or mismatched deliveries are
 * retried up to a cap, and events are forwarded to the SubscribeListener.
 */
package cn.alrebex.rtc.conf.impl;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.alrebex.rtc.agent.IStRtcEngine;
import cn.alrebex.rtc.conf.api.StRtcVideoConf;
import cn.alrebex.rtc.conf.api.StRtcVideoConfSubscriber;
import cn.alrebex.rtc.conf.api.constants.StRtcVideoConfStreamProfile;
import cn.alrebex.rtc.conf.api.constants.StRtcVideoConfStreamType;
import cn.alrebex.rtc.conf.api.data.StRtcVideoConfConfig;
import cn.alrebex.rtc.conf.api.data.StRtcVideoConfSubscribeInfo;
import cn.alrebex.rtc.conf.utils.StRtcConfLogUtil;

import com.mitabex.rtc.DingRtcEngine;
import com.mitabex.rtc.DingRtcSubscribeErrorDescription;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Extends StRtcVideoConfPart, which supplies mRtcEngine, mIsBind and mRtcVideoConf; onBind and
 * onUnBind are that base class's lifecycle hooks.
 */
public class StRtcVideoConfSubscriberImpl extends StRtcVideoConfPart implements StRtcVideoConfSubscriber {

    private static final String TAG = "StRtcVideoConfSubscriberImpl";

    /**
     * An entry is created by the first track-available notification for a user and removed when
     * that user reports neither audio nor video; subscribe and switchSubscribeType refuse any user
     * without an entry.
     */
    final Map<String, PublisherInfo> publisherInfos = new ConcurrentHashMap<>();
    /**
     * Holds one entry per user, created either by the track-available notification (requesting
     * AudioOnly) or by subscribe, and removed when the user stops publishing.
     */
    final Map<String, SubscribeCache> subscribeCaches = new ConcurrentHashMap<>();

    private SubscribeListener listener;
    /**
     * Defaults to 10 s, and onBind replaces it with the configured value clamped to at least 1000
     * ms; isSubscribing treats a START older than this as finished, so a request that never gets
     * an answer cannot block later ones for good.
     */
    private long subscribeTimeout = 10 * 1000L;
    /**
     * Holds the users whose audio the engine reported as subscribed; it makes audio success and
     * unsubscribe callbacks fire once per transition and lets onOccurError tell a failed subscribe
     * from a failed unsubscribe.
     */
    private final Set<String> audioSubscribedUids = Collections.synchronizedSet(new HashSet<String>());
    /**
     * doRetrySubscribe stops once subscribeCount exceeds this; doSubscribe increments the count
     * before each attempt, so with 3 the attempts run at counts 1 to 4 and the failure at count 4
     * ends retries, giving one first try plus three retries.
     */
    public static int SUBSCRIBE_RETRY_MAX_COUNT = 3;

    public StRtcVideoConfSubscriberImpl(@NonNull StRtcVideoConf rtcVideoConf) {
        super(rtcVideoConf);
    }

    /**
     * Maps the engine's quality level one to one onto a profile; both null and an unlisted value
     * give None.
     */
    private StRtcVideoConfStreamProfile toStreamProfile(DingRtcEngine.DingRtcVideoStreamType streamType) {
        if (streamType == null) {
            return StRtcVideoConfStreamProfile.None;
        }
        switch (streamType) {
            case DingRtcVideoStreamTypeLD:
                return StRtcVideoConfStreamProfile.LD;
            case DingRtcVideoStreamTypeSD:
                return StRtcVideoConfStreamProfile.SD;
            case DingRtcVideoStreamTypeHD:
                return StRtcVideoConfStreamProfile.HD;
            case DingRtcVideoStreamTypeFHD:
                return StRtcVideoConfStreamProfile.FHD;
            default:
                return StRtcVideoConfStreamProfile.None;
        }
    }

    /**
     * Collapses the engine's quality levels into three categories: LD counts as small video; SD,
     * HD and FHD count as large video; None and any other value count as audio only.
     */
    private StRtcVideoConfStreamType toStreamType(DingRtcEngine.DingRtcVideoStreamType streamType){
        switch (streamType){
            case DingRtcVideoStreamTypeLD:
                return StRtcVideoConfStreamType.VideoSmall;
            case DingRtcVideoStreamTypeSD:
            case DingRtcVideoStreamTypeHD:
            case DingRtcVideoStreamTypeFHD:
                return StRtcVideoConfStreamType.VideoLarge;
            case DingRtcVideoStreamTypeNone:
                return StRtcVideoConfStreamType.AudioOnly;
            default:
                return StRtcVideoConfStreamType.AudioOnly;
        }
    }

    /**
     * Binds the surface to the engine at most once per attachment; it requires an existing cache
     * entry, and removeRemoteDisplayWindow clears displayAttached so that a later call binds
     * again.
     */
    void addRemoteDisplayWindow(String uid, SurfaceView surfaceView) {
        IStRtcEngine rtcEngine = mRtcEngine;
        if (rtcEngine == null || surfaceView == null) {
            StRtcConfLogUtil.logW(TAG, "addRemoteDisplayWindow uid " + uid + " surfaceView = null");
            return;
        }
        SubscribeCache subCache = subscribeCaches.get(uid);
        if(subCache == null || subCache.displayAttached){
            return;
        }
        // Set before the engine call so that a repeated stream-type callback returns early at the
        // check above instead of binding the same view twice.
        subCache.displayAttached = true;

        DingRtcEngine.DingRtcVideoCanvas canvas = new DingRtcEngine.DingRtcVideoCanvas();
        canvas.view = surfaceView;
        StRtcConfLogUtil.logI(TAG, "addRemoteDisplayWindow uid " + uid + " surfaceView = " + surfaceView);
        rtcEngine.setRemoteViewConfig(canvas, uid);
    }

    /**
     * Replays the queued request; when none is queued, or one is still in flight, it returns and
     * leaves nextInfo in place for a later trigger.
     */
    void doNextSubscribe(@NonNull SubscribeCache subscribeCache) {
        if (subscribeCache.nextInfo == null) {
            StRtcConfLogUtil.logW(TAG, "doNextSubscribe fail : " + subscribeCache.userId + " nextInfo is null!");
            return;
        }
        if(isSubscribing(subscribeCache)){
            StRtcConfLogUtil.logW(TAG, "doNextSubscribe fail : " + subscribeCache.userId + " subscribe is running!");
            return;
        }
        StRtcVideoConfStreamType nextVideoType = subscribeCache.nextInfo.subStreamType;
        StRtcConfLogUtil.logW(TAG, "doNextSubscribe nextVideoType = " + nextVideoType + " when subStreamType = " + subscribeCache.subStreamType);
        // nextInfo is cleared before the comparison, so a queued type equal to the current
        // requested type is simply dropped without calling the engine.
        subscribeCache.nextInfo = null;
        if (subscribeCache.subStreamType == nextVideoType) {
            return;
        }
        doSubscribe(subscribeCache, nextVideoType);
    }

    /**
     * Called after a video error or a mismatched delivery; a queued request for a different type
     * takes priority over a retry, and a queued request equal to the current type stays queued
     * while the current type is retried.
     */
    void doRetrySubscribe(@NonNull SubscribeCache subscribeCache) {
        StRtcConfLogUtil.logI(TAG, "doRetrySubscribe " + subscribeCache.userId);
        if(isSubscribing(subscribeCache)){
            StRtcConfLogUtil.logW(TAG, "doRetrySubscribe fail : " + subscribeCache.userId + " subscribe is running!");
            return;
        }
        if(subscribeCache.nextInfo != null &&
                subscribeCache.nextInfo.subStreamType != subscribeCache.subStreamType){
            doNextSubscribe(subscribeCache);
        }else{
            // Because doSubscribe increments the count before each attempt, a failure at count 4
            // with the cap at 3 stops retrying here.
            if(subscribeCache.subscribeCount > SUBSCRIBE_RETRY_MAX_COUNT){
                return;
            }
            // The listener is told about the redo before the engine is asked again.
            if(listener != null){
                listener.onRedoSubscribe(mRtcVideoConf, subscribeCache.userId, subscribeCache.subStreamType);
            }
            doSubscribe(subscribeCache, subscribeCache.subStreamType);
        }
    }


    /**
     * If a request is in flight, newType is parked as nextInfo, replacing any earlier queued type,
     * and nothing is sent. Otherwise the cache is marked START and the requested type is turned
     * into flags: VideoLarge gives (true, true), VideoSmall gives (true, false) and AudioOnly
     * gives (false, false).
     */
    void doSubscribe(@NonNull SubscribeCache subscribeCache, StRtcVideoConfStreamType newType) {
        String confUserId = subscribeCache.userId;
        StRtcConfLogUtil.logI(TAG, "doSubscribe confUserId = " + confUserId);
        if (isSubscribing(subscribeCache)) {
            StRtcConfLogUtil.logW(TAG, "doSubscribe fail : " + confUserId + " isSubscribing");
            setNextInfo(subscribeCache, newType);
            return;
        }
        // The attempt count restarts only when the target type changes, so retries are counted per
        // requested type.
        if(subscribeCache.subStreamType != newType) {
            subscribeCache.subStreamType = newType;
            subscribeCache.subscribeCount = 0;
        }
        StRtcConfLogUtil.logI(TAG, "doSubscribe " + confUserId + " subStreamType = " + newType +
                " subscribeCount = " + subscribeCache.subscribeCount);
        // isSubscribing measures its timeout from this timestamp.
        subscribeCache.startTime = SystemClock.elapsedRealtime();
        subscribeCache.status = SubscribeStatus.START;
        ++subscribeCache.subscribeCount;
        StRtcVideoConfStreamType videoStreamType = subscribeCache.subStreamType;
        subscribeRemote(confUserId, videoStreamType == StRtcVideoConfStreamType.VideoLarge || videoStreamType == StRtcVideoConfStreamType.VideoSmall,
                videoStreamType == StRtcVideoConfStreamType.VideoLarge);
    }


    /**
     * Example with the default timeout of 10000 ms and a START at 5000: at 14000 the difference is
     * 9000, so the request is still running; at 15000 the difference is 10000, which is not below
     * the limit, so it counts as finished.
     */
    boolean isSubscribing(@NonNull SubscribeCache subscribeCache) {
        return subscribeCache.status == SubscribeStatus.START && SystemClock.elapsedRealtime() - subscribeCache.startTime < subscribeTimeout;
    }

    /**
     * Sorts the error code into an audio branch or a video branch by comparing it with fixed
     * constants, and ignores any other code. The audio branch only notifies the listener, while
     * the video branch also marks the cache FAIL and retries, and then only when both a listener
     * and a cache entry exist.
     */
    void onOccurError(@NonNull DingRtcSubscribeErrorDescription description) {

        int error = description.errorCode;
        String uid = description.subscribeUid;
        String msg = description.message;
        if (error == android.R.attr.fontProviderQuery) {
            StRtcConfLogUtil.logW(TAG, "onOccurError : Audio Subscribe error = " + error + " message = " + msg);
            StRtcConfLogUtil.logI(TAG, "主路径日志：订阅音频流失败 "+uid+" 错误 " + error);
            if (listener != null) {
                // A uid missing from audioSubscribedUids means the failed call was a subscribe;
                // otherwise it was an unsubscribe.
                if (!audioSubscribedUids.contains(uid)) {
                    listener.onAudioSubscribeFail(mRtcVideoConf, uid, toError(error));
                } else {
                    listener.onAudioUnSubscribeFail(mRtcVideoConf, uid, toError(error));
                }
            }
        } else if (error == android.R.attr.primaryContentAlpha ||
                error == android.R.attr.secondaryContentAlpha) {
            StRtcConfLogUtil.logW(TAG, "onOccurError : Video Subscribe error = " + error + " message = " + msg);
            StRtcConfLogUtil.logI(TAG, "主路径日志：订阅视频流失败 "+uid+" 错误 " + error);
            StRtcVideoConfSubscriber.SubscribeListener listener =
                    this.listener;
            SubscribeCache subscribeCache = subscribeCaches.get(uid);
            if (listener != null && subscribeCache != null) {
                // FAIL makes isSubscribing false at once, so the doRetrySubscribe below can
                // proceed without waiting for the timeout.
                subscribeCache.status = SubscribeStatus.FAIL;
                if (!subscribeCache.videoSubscribed) {
                    listener.onVideoSubscribeFail(mRtcVideoConf, uid, toError(error));
                } else {
                    listener.onVideoUnSubscribeFail(mRtcVideoConf, uid, toError(error));
                }
                doRetrySubscribe(subscribeCache);
            }
        }
    }

    /**
     * Only clears displayAttached, with no engine call here, so that the next
     * addRemoteDisplayWindow binds the view again; it returns without effect while no engine is
     * present.
     */
    void removeRemoteDisplayWindow(String uid) {
        IStRtcEngine rtcEngine = mRtcEngine;
        if (rtcEngine == null) {
            return;
        }
        StRtcConfLogUtil.logI(TAG, "removeRemoteDisplayWindow uid = " + uid);
        SubscribeCache subscribeCache = subscribeCaches.get(uid);
        if(subscribeCache != null){
            subscribeCache.displayAttached = false;
        }else{
            StRtcConfLogUtil.logI(TAG, "removeRemoteDisplayWindow but subscribeCache is null " + uid);
        }
    }

    @Nullable
    @Override
    public StRtcVideoConfSubscribeInfo getSubscribeInfo(@NonNull String userId) {
        SubscribeCache subscribeCache = subscribeCaches.get(userId);
        if(subscribeCache != null){
            StRtcVideoConfSubscribeInfo subscribeInfo = new StRtcVideoConfSubscribeInfo();
            subscribeInfo.setUserId(userId);
            subscribeInfo.setSubscribeView(subscribeCache.subscribeView);
            subscribeInfo.setStreamType(subscribeCache.streamType);
            return subscribeInfo;
        }
        return null;
    }

    /**
     * Returns quietly when the engine is unbound, missing, or the id is empty; in that case the
     * cache stays START until the timeout runs out.
     */
    void subscribeRemote(String confUserId, boolean subVideo, boolean needSubHight) {
        StRtcConfLogUtil.logI(TAG, "subscribeRemote confUserId = " + confUserId + " isSubVideo = " + subVideo + " isLarge = " + needSubHight);
        StRtcConfLogUtil.logI(TAG, "主路径日志：订阅开始 "+confUserId + (subVideo?(needSubHight? " 视频大流" : " 视频小流"):" 音频流"));
        IStRtcEngine rtcEngine = mRtcEngine;
        if (!mIsBind) {
            return;
        }
        if (rtcEngine == null || TextUtils.isEmpty(confUserId)) {
            return;
        }
        // The preferred remote quality is set on every call, so audio-only requests also set the
        // LD preference before video is unsubscribed.
        if(needSubHight){
            rtcEngine.setRemoteVideoStreamType(confUserId, DingRtcEngine.DingRtcVideoStreamType.DingRtcVideoStreamTypeHD);
        }else{
            rtcEngine.setRemoteVideoStreamType(confUserId, DingRtcEngine.DingRtcVideoStreamType.DingRtcVideoStreamTypeLD);
        }
        SubscribeCache subscribeCache = subscribeCaches.get(confUserId);
        if (subVideo) {
            // When video is already subscribed, switching between small and large relies only on
            // the quality preference set above, without a new subscribe call.
            if (!subscribeCache.videoSubscribed) {
                rtcEngine.subscribeRemoteVideoStream(confUserId, true);
                StRtcConfLogUtil.logI(TAG, "subscribeRemote subscribeRemoteVideoStream confUserId = " + confUserId + " isSubVideo = true");
            }
        } else {
            rtcEngine.subscribeRemoteVideoStream(confUserId, false);
            StRtcConfLogUtil.logI(TAG, "subscribeRemote subscribeRemoteVideoStream confUserId = " + confUserId + " isSubVideo = false");
        }
    }

    /**
     * A bare SubscribeCache serves as a holder in which only subStreamType is meaningful, and each
     * call replaces any earlier queued request.
     */
    void setNextInfo(@NonNull SubscribeCache subscribeCache, StRtcVideoConfStreamType newType) {
        subscribeCache.nextInfo = new SubscribeCache();
        subscribeCache.nextInfo.subStreamType = newType;
    }

    @Override
    public boolean isSubscribed(@NonNull String userId) {
        SubscribeCache subscribeCache = subscribeCaches.get(userId);
        return subscribeCache != null;
    }

    @Override
    public boolean isSubscribedByType(@NonNull String userId, @NonNull StRtcVideoConfStreamType streamType) {
        SubscribeCache subscribeCache = subscribeCaches.get(userId);
        return subscribeCache != null && subscribeCache.streamType == streamType;
    }

    public void onAudioSubscribeStateChanged(String uid, DingRtcEngine.DingRtcSubscribeState lastState, DingRtcEngine.DingRtcSubscribeState currentState) {
        StRtcConfLogUtil.logI(TAG, "onAudioSubscribeStateChanged : oldState = " + lastState + " newState = " + currentState);
        StRtcVideoConfSubscriber.SubscribeListener listener = this.listener;
        // audioSubscribedUids only changes while a listener is set, so state changes arriving
        // without a listener are not tracked.
        if (listener != null) {
            //订阅成功
            if (currentState == DingRtcEngine.DingRtcSubscribeState.DingRtcStatsSubscribed) {
                // Set.add returns false for a uid already present, so a repeated subscribed state
                // produces only one success callback; Set.remove below does the same for
                // unsubscribe.
                if (audioSubscribedUids.add(uid)) {
                    StRtcConfLogUtil.logI(TAG, "onAudioSubscribeStateChanged audio subscribe success");
                    listener.onAudioSubscribeSuccess(mRtcVideoConf, uid);
                }
                //取消订阅成功
            } else if (currentState == DingRtcEngine.DingRtcSubscribeState.DingRtcStatsNoSubscribe) {
                if (audioSubscribedUids.remove(uid)) {
                    StRtcConfLogUtil.logI(TAG, "onAudioSubscribeStateChanged audio unsubscribe success");
                    listener.onAudioUnSubscribeSuccess(mRtcVideoConf, uid);
                }
            }
        }
    }

    @Override
    protected void onBind(@NonNull IStRtcEngine rtcEngine, @NonNull StRtcVideoConfConfig config) {
        StRtcConfLogUtil.logI(TAG, "onBind");
        rtcEngine.subscribeAllRemoteAudioStreams(true);
        rtcEngine.subscribeAllRemoteVideoStreams(false);
        subscribeTimeout = Math.max(config.getSubscribeOutTime(), 1000L);
    }

    /**
     * Only logs and forwards; it reads and changes no cache.
     */
    public void onFirstAudioPacketReceived(String uid, int cost) {
        StRtcConfLogUtil.logI(TAG,"onFirstAudioPacketReceived : uid = " + uid + " timeCost = " + cost);
        SubscribeListener listener = this.listener;
        if (listener != null) {
            listener.onFirstAudioPacketReceived(mRtcVideoConf, uid, cost);
        }
    }

    /**
     * Besides forwarding, it replays a queued request, but doNextSubscribe still declines while
     * the status is START and within the timeout.
     */
    public void onFirstRemoteVideoFrameDrawn(String uid, DingRtcEngine.DingRtcVideoTrack videoTrack, int cost) {
        StRtcConfLogUtil.logI(TAG, "onFirstRemoteVideoFrameDrawn : uid = " + uid + " videoTrack = " +
                videoTrack + " elapsed = " + cost);
        StRtcConfLogUtil.logI(TAG, "主路径日志：绘制完成 "+uid +" 耗时 "+cost);
        SubscribeListener listener = this.listener;
        SubscribeCache subscribeCache = subscribeCaches.get(uid);
        if (listener != null && subscribeCache != null) {
            listener.onFirstVideoFrameDrawn(mRtcVideoConf, uid, cost);
            if (subscribeCache.nextInfo != null) {
                doNextSubscribe(subscribeCache);
            }
        }
    }

    /**
     * Same replay step as for a drawn frame, triggered earlier when the first frame is received.
     */
    public void onFirstVideoFrameReceived(String uid, DingRtcEngine.DingRtcVideoTrack videoTrack, int cost) {
        StRtcConfLogUtil.logI(TAG, "onFirstVideoFrameReceived : uid = " + uid +
                " videoTrack = " + videoTrack + " timeCost = " + cost);
        SubscribeListener listener = this.listener;
        SubscribeCache subscribeCache = subscribeCaches.get(uid);
        if (listener != null && subscribeCache != null) {
            listener.onFirstVideoFrameReceived(mRtcVideoConf, uid, cost);
            if (subscribeCache.nextInfo != null) {
                doNextSubscribe(subscribeCache);
            }
        }
    }

    /**
     * Only forwards; unlike the frame callbacks it does not replay queued requests.
     */
    public void onFirstVideoPacketReceived(String uid, DingRtcEngine.DingRtcVideoTrack videoTrack, int cost) {
        StRtcConfLogUtil.logI(TAG,"onFirstVideoPacketReceived : uid = " + uid + " videoTrack = " + videoTrack + " timeCost = " + cost);
        SubscribeListener listener = this.listener;
        if (listener != null) {
            listener.onFirstVideoPacketReceived(mRtcVideoConf, uid, cost);
        }
    }

    /**
     * A notification with neither track present means the user stopped publishing: both map
     * entries are dropped, and the unpublish callback fires only if a publisher entry existed. For
     * a user already known, later notifications do not update hasAudio or hasVideo.
     */
    public void onRemoteTrackAvailableNotify(String uid, DingRtcEngine.DingRtcAudioTrack audioTrack, DingRtcEngine.DingRtcVideoTrack videoTrack) {
        StRtcConfLogUtil.logI(TAG, "onRemoteTrackAvailableNotify: uid = " + uid
                + " audioTrack = " + audioTrack + " videoTrack = " + videoTrack);
        //用户结束推流
        if (audioTrack == DingRtcEngine.DingRtcAudioTrack.DingRtcAudioTrackNo &&
                videoTrack == DingRtcEngine.DingRtcVideoTrack.DingRtcVideoTrackNo) {
            //移除订阅
            SubscribeCache subscribeCache = subscribeCaches.remove(uid);
            if (subscribeCache != null) {
                removeRemoteDisplayWindow(uid);
            }
            //用户结束推流
            PublisherInfo publisherInfo = publisherInfos.remove(uid);
            SubscribeListener listener = this.listener;
            if (listener != null && publisherInfo != null) {
                listener.onRemoteUserUnPublish(mRtcVideoConf, uid);
            }
            return;
        }
        PublisherInfo publisherInfo = publisherInfos.get(uid);
        if (publisherInfo == null) {
            //用户开始推流
            publisherInfo = new PublisherInfo();
            publisherInfo.userId = uid;
            publisherInfo.hasAudio = audioTrack != DingRtcEngine.DingRtcAudioTrack.DingRtcAudioTrackNo;
            publisherInfo.hasVideo = videoTrack != DingRtcEngine.DingRtcVideoTrack.DingRtcVideoTrackNo;
            publisherInfos.put(uid, publisherInfo);
            // The new entry requests AudioOnly, matching the audio-on, video-off default set in
            // onBind, so isSubscribed and getSubscribeInfo see the user at once.
            SubscribeCache subscribeCache = new SubscribeCache();
            subscribeCache.userId = uid;
            subscribeCache.subStreamType = StRtcVideoConfStreamType.AudioOnly;
            subscribeCaches.put(uid, subscribeCache);
            SubscribeListener listener = this.listener;
            if (listener != null) {
                listener.onRemoteUserPublish(mRtcVideoConf, uid);
            }
        }
    }

    /**
     * Handles the engine's report of which stream is actually delivered. It updates the cache,
     * attaches or detaches the display and forwards two callbacks, and then compares the requested
     * type with the delivered one to decide whether to retry or to replay a queued request.
     */
    public void onSubscribeStreamTypeChanged(String uid, DingRtcEngine.DingRtcVideoStreamType oldType, DingRtcEngine.DingRtcVideoStreamType newType) {
        StRtcConfLogUtil.logI(TAG, "onSubscribeStreamTypeChanged : uid = " + uid +
                " oldStreamType = " + oldType + " newStreamType = " + newType);
        SubscribeListener listener = this.listener;
        SubscribeCache subscribeCache = subscribeCaches.get(uid);
        if (listener != null && subscribeCache != null) {
            StRtcVideoConfStreamType oldVideoType = toStreamType(oldType);
            StRtcVideoConfStreamType newVideoType = toStreamType(newType);
            // Any engine type other than None counts as video being subscribed, even one that
            // toStreamType maps onto a different category than the one requested.
            subscribeCache.videoSubscribed = (newType != DingRtcEngine.DingRtcVideoStreamType.DingRtcVideoStreamTypeNone);
            // SUCCESS ends the in-flight state, which lets the retry or queued request below go
            // ahead.
            subscribeCache.status = SubscribeStatus.SUCCESS;
            subscribeCache.streamType = newVideoType;
            if(newType != DingRtcEngine.DingRtcVideoStreamType.DingRtcVideoStreamTypeNone) {
                // Uses the view stored by subscribe; addRemoteDisplayWindow does nothing when that
                // view is already attached.
                addRemoteDisplayWindow(subscribeCache.userId, subscribeCache.subscribeView);
                subscribeCache.successTime = SystemClock.elapsedRealtime();
            }else {
                removeRemoteDisplayWindow(uid);
            }
            StRtcConfLogUtil.logI(TAG, "onSubscribeStreamTypeChanged : uid = " + uid +
                    " subStreamType = " + subscribeCache.subStreamType + " nowVideoType = " + subscribeCache.streamType);
            StRtcConfLogUtil.logI(TAG, "主路径日志：订阅结果 "+uid + (subscribeCache.streamType != StRtcVideoConfStreamType.AudioOnly ?(subscribeCache.streamType == StRtcVideoConfStreamType.VideoLarge ?" 视频大流":" 视频小流"):" 音频流"));
            listener.onSubscribeStreamTypeChanged(mRtcVideoConf, uid, oldVideoType, newVideoType);
            listener.onStreamProfileChanged(mRtcVideoConf, uid, newVideoType, toStreamProfile(newType));
            //下行给大流，需要小流
            if(subscribeCache.streamType == StRtcVideoConfStreamType.VideoLarge &&
                    subscribeCache.subStreamType == StRtcVideoConfStreamType.VideoSmall){
                // A large stream delivered when a small one was requested is accepted and only
                // logged, while the reverse case below retries.
                StRtcConfLogUtil.logW(TAG, "onSubscribeStreamTypeChanged confusion uid = " + uid + " need Small but Large");
            }else if(subscribeCache.streamType == StRtcVideoConfStreamType.VideoSmall &&
                    subscribeCache.subStreamType == StRtcVideoConfStreamType.VideoLarge){
                //下行给小流，需要大流，重订阅
                StRtcConfLogUtil.logW(TAG, "onSubscribeStreamTypeChanged confusion uid = " + uid + " need Large but Small");
                // Example: VideoLarge was requested and the engine reports LD, which toStreamType
                // maps to VideoSmall, so the request is reissued with the HD preference until the
                // retry cap is reached.
                doRetrySubscribe(subscribeCache);
            }else if(subscribeCache.streamType != subscribeCache.subStreamType &&
                    subscribeCache.streamType == StRtcVideoConfStreamType.AudioOnly){
                //下行给音频流，需要视频流，重订阅
                StRtcConfLogUtil.logW(TAG, "onSubscribeStreamTypeChanged confusion uid = " + uid + " need Video but None");
                // Video was requested but only audio arrives, so the same retry path applies.
                doRetrySubscribe(subscribeCache);
            }else if(subscribeCache.subStreamType == StRtcVideoConfStreamType.AudioOnly &&
                    subscribeCache.nextInfo != null){
                //需要音频流，有下一个流，继续订阅下一个流
                doNextSubscribe(subscribeCache);
            }else if(subscribeCache.subStreamType != StRtcVideoConfStreamType.AudioOnly &&
                    subscribeCache.streamType == subscribeCache.subStreamType){
                // The requested video type now matches the delivered one, so stableCount restarts
                // at zero.
                subscribeCache.stableCount = 0;
            }
        }
    }

    @Override
    protected void onUnBind() {
        StRtcConfLogUtil.logI(TAG, "onUnBind");
    }

    /**
     * Any state change for a known user marks the cache SUCCESS, including states other than
     * subscribed and unsubscribed, which ends the in-flight state.
     */
    public void onVideoSubscribeStateChanged(String uid, DingRtcEngine.DingRtcSubscribeState oldState, DingRtcEngine.DingRtcSubscribeState newState) {
        StRtcConfLogUtil.logI(TAG, "onVideoSubscribeStateChanged : uid = " + uid +
                " oldState = " + oldState + " newState = " + newState);
        SubscribeListener listener = this.listener;
        SubscribeCache subscribeCache = subscribeCaches.get(uid);
        if (listener != null && subscribeCache != null) {
            subscribeCache.status = SubscribeStatus.SUCCESS;
            //订阅成功
            if (newState == DingRtcEngine.DingRtcSubscribeState.DingRtcStatsSubscribed) {
                // videoSubscribed keeps success from being reported twice.
                if (!subscribeCache.videoSubscribed) {
                    subscribeCache.videoSubscribed = true;
                    // On a fresh video subscription the delivered type is taken to be the
                    // requested one, unless the request was AudioOnly.
                    if (subscribeCache.subStreamType != StRtcVideoConfStreamType.AudioOnly) {
                        subscribeCache.streamType = subscribeCache.subStreamType;
                    }
                    StRtcConfLogUtil.logI(TAG, "onVideoSubscribeStateChanged video subscribe success uid = " + uid);
                    listener.onVideoSubscribeSuccess(mRtcVideoConf, uid);
                }
                //取消订阅成功
            } else if (newState == DingRtcEngine.DingRtcSubscribeState.DingRtcStatsNoSubscribe) {
                if (subscribeCache.videoSubscribed) {
                    subscribeCache.videoSubscribed = false;
                    StRtcConfLogUtil.logI(TAG, "onVideoSubscribeStateChanged video unSubscribe success uid = " + uid);
                    // After a confirmed video unsubscribe the delivered type falls back to
                    // AudioOnly, so isSubscribedByType(AudioOnly) becomes true.
                    subscribeCache.streamType = StRtcVideoConfStreamType.AudioOnly;
                    listener.onVideoUnSubscribeSuccess(mRtcVideoConf, uid);
                }
            }
        }
    }

    @Override
    public void setSubscribeListener(SubscribeListener listener) {
        this.listener = listener;
    }

    @Override
    public void subscribe(@NonNull StRtcVideoConfSubscribeInfo info) {
        StRtcConfLogUtil.logI(TAG, "subscribe : " + info);
        StRtcVideoConfStreamType streamType = info.getStreamType();
        SurfaceView subscribeView = info.getSubscribeView();
        if (streamType != StRtcVideoConfStreamType.AudioOnly && subscribeView == null) {
            StRtcConfLogUtil.logW(TAG, "subscribe fail : " + info.getUserId() +
                    " VideoStreamType is " + streamType + " but subscribeView is null");
            return;
        }
        PublisherInfo publisherInfo = publisherInfos.get(info.getUserId());
        if (publisherInfo == null) {
            StRtcConfLogUtil.logW(TAG, "subscribe fail : " + info.getUserId() + " no publisherInfo");
            return;
        }
        SubscribeCache subscribeCache = subscribeCaches.get(info.getUserId());
        if (subscribeCache != null) {
            // Example: a newly announced publisher already requests AudioOnly, so subscribe with
            // AudioOnly returns here without calling the engine; the view likewise changes only
            // together with the type.
            if(subscribeCache.subStreamType == info.getStreamType()) {
                StRtcConfLogUtil.logW(TAG, "subscribe fail : " + info.getUserId() + " same VideoStreamType");
                return;
            }
            // Resetting the count gives the new type a full set of retries, although doSubscribe
            // also resets it whenever the type changes.
            subscribeCache.subscribeCount = 0;
            // The old view is marked detached so that the next stream-type callback binds the new
            // view through addRemoteDisplayWindow.
            if(subscribeCache.subscribeView != null &&
                    subscribeCache.subscribeView != info.getSubscribeView()){
                StRtcConfLogUtil.logW(TAG, "subscribe same uid subscribeView has changed!");
                removeRemoteDisplayWindow(info.getUserId());
            }
            subscribeCache.subscribeView = info.getSubscribeView();
        } else {
            // Reached only when a publisher entry exists but its cache entry is missing.
            subscribeCache = new StRtcVideoConfSubscriberImpl.SubscribeCache();
            subscribeCache.userId = info.getUserId();
            subscribeCache.subStreamType = info.getStreamType();
            subscribeCache.subscribeView = info.getSubscribeView();
            subscribeCaches.put(subscribeCache.userId, subscribeCache);
        }
        doSubscribe(subscribeCache, info.getStreamType());
    }

    @Override
    public void switchSubscribeType(@NonNull String userId, @NonNull StRtcVideoConfStreamType type) {
        StRtcConfLogUtil.logI(TAG, "switchSubscribeVideoStream subUserId = " + userId + " streamType = " + type);
        PublisherInfo publisherInfo = publisherInfos.get(userId);
        if (publisherInfo == null) {
            StRtcConfLogUtil.logW(TAG, "switchSubscribeType fail : " + userId + " no publisher");
            return;
        }
        SubscribeCache subscribeCache = subscribeCaches.get(userId);
        if (subscribeCache == null) {
            StRtcConfLogUtil.logW(TAG, "switchSubscribeType fail: " + userId + " no subscribed before");
            return;
        }
        // Gives the switch a full set of retries even when the type does not change, since
        // doSubscribe resets the count only on a change.
        subscribeCache.subscribeCount = 0;
        doSubscribe(subscribeCache, type);
    }

    @Override
    public void muteRemoteAudio(@NonNull String userId, boolean mute) {
        final IStRtcEngine engine = this.mRtcEngine;
        if (!mIsBind || engine == null) {
            StRtcConfLogUtil.logW(TAG, "muteRemoteAudio but engine is not bound, userId = " + userId);
            return;
        }
        int result = engine.muteRemoteAudio(userId, mute);
        StRtcConfLogUtil.logI(TAG, "muteRemoteAudio userId = " + userId + " mute = " + mute + " result = " + result);
    }


    /**
     * INIT lasts until the first doSubscribe, START marks a request in flight, SUCCESS is set by
     * the state and stream-type callbacks, and FAIL is set by video errors.
     */
    enum SubscribeStatus {
        INIT,
        START,
        SUCCESS,
        FAIL;
    }

    /**
     * Per-user subscription state, where streamType is what the engine delivers and subStreamType
     * is what was requested; the same class also serves as the holder for a queued request.
     */
    static class SubscribeCache {
        public String userId;
        public StRtcVideoConfStreamType streamType = StRtcVideoConfStreamType.AudioOnly;
        public StRtcVideoConfStreamType subStreamType = StRtcVideoConfStreamType.AudioOnly; //订阅参数
        public SubscribeStatus status = SubscribeStatus.INIT;
        public SurfaceView subscribeView;
        public boolean videoSubscribed = false;
        /**
         * Marks the start of the current attempt and is compared with subscribeTimeout in
         * isSubscribing.
         */
        public long startTime;
        /**
         * Set when the engine reports a delivered video stream.
         */
        public long successTime;
        /**
         * Counts attempts for the current requested type; it is reset when the type changes and by
         * subscribe and switchSubscribeType.
         */
        public int subscribeCount = 0;
        public int stableCount = 0;
        /**
         * Prevents repeated setRemoteViewConfig calls for the same attachment.
         */
        boolean displayAttached = false;
        /**
         * At most one queued request, replaced by each newer one and cleared by doNextSubscribe.
         */
        public SubscribeCache nextInfo = null;
    }

    /**
     * Records which tracks a user had when first announced; later notifications do not change it.
     */
    static class PublisherInfo {
        public String userId;
        public boolean hasAudio;
        public boolean hasVideo;
    }
}
