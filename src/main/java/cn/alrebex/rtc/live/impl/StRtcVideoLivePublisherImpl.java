/*
 * Publishes the local audio and video streams of a live session and turns engine publish callbacks
 * into PublishListener events. onBind starts publishing both streams right away. The engine then
 * reports state changes, first-packet timings and errors through the public on* methods, which
 * keep two flags recording whether each stream is currently published. Those flags decide whether
 * a later error is reported as a publish failure or as an unpublish failure.
 */
package cn.alrebex.rtc.live.impl;

import androidx.annotation.NonNull;

import cn.alrebex.rtc.agent.IStRtcEngine;
import cn.alrebex.rtc.live.api.StRtcVideoLive;
import cn.alrebex.rtc.live.api.StRtcVideoLivePublisher;
import cn.alrebex.rtc.live.api.data.StRtcVideoLiveConfig;
import cn.alrebex.rtc.live.utils.StRtcLiveLogUtil;

import com.mitabex.rtc.DingRtcEngine;

public class StRtcVideoLivePublisherImpl extends StRtcVideoLivePart
        implements StRtcVideoLivePublisher {

    /**
     * Passed as the identifier argument of every listener callback from this class.
     */
    private final String defaultId = "";
    private PublishListener listener;

    /**
     * Set by the state-change callbacks and read by onOccurError. Both start false, so an error
     * before any Published state counts as a publish failure.
     */
    private boolean audioPublished = false;
    private boolean videoPublished = false;

    public StRtcVideoLivePublisherImpl(@NonNull StRtcVideoLive videoLive) {
        super(videoLive);
    }

    /**
     * Only the Published and NoPublish states produce events; any other state is logged and
     * ignored. The listener is copied to a local once, so a concurrent setPublishListener cannot
     * null it between the check and the call. Because the method returns early when no listener is
     * set, audioPublished is not updated in that case either.
     */
    public void onAudioPublishStateChanged(DingRtcEngine.DingRtcPublishState previousState,
                                           DingRtcEngine.DingRtcPublishState state) {
        StRtcLiveLogUtil.logI("StRtcVideoLivePublisherImpl",
                "onAudioPublishStateChanged : oldState = " + previousState + " newState = " + state);

        PublishListener callback = this.listener;
        if (callback == null) {
            return;
        }

        if (state == DingRtcEngine.DingRtcPublishState.DingRtcStatsPublished) {
            // 当前状态为已推流
            audioPublished = true;
            callback.onAudioPublishSuccess(mRtcVideoLive, defaultId);
        } else if (state == DingRtcEngine.DingRtcPublishState.DingRtcStatsNoPublish) {
            // 当前状态为未推流
            audioPublished = false;
            callback.onAudioUnPublishSuccess(mRtcVideoLive, defaultId);
        }
    }

    @Override
    protected void onBind(@NonNull IStRtcEngine engine, @NonNull StRtcVideoLiveConfig config) {
        StRtcLiveLogUtil.logI("StRtcVideoLivePublisherImpl",
                "onBind");
        // Publishing is requested at bind time, without waiting for publishAudio or publishVideo.
        engine.publishLocalAudioStream(true);
        engine.publishLocalVideoStream(true);
    }

    public void onFirstAudioPacketSent(int cost) {
        StRtcLiveLogUtil.logI("StRtcVideoLivePublisherImpl",
                "onFirstAudioPacketSent : timeCost = " + cost);
        if (listener != null) {
            listener.onFirstAudioPacketSent(mRtcVideoLive, defaultId, cost);
        }
    }

    public void onFirstVideoPacketSent(int cost) {
        StRtcLiveLogUtil.logI("StRtcVideoLivePublisherImpl",
                "onFirstVideoPacketSent : timeCost = " + cost);
        if (listener != null) {
            listener.onFirstVideoPacketSent(mRtcVideoLive, defaultId, cost);
        }
    }

    /**
     * Only two error codes are handled, one for the audio stream and one for the video stream; any
     * other code is dropped without logging. The affected stream's flag picks the callback: with
     * audioPublished false, the audio code gives onAudioPublishFail, and with it true,
     * onAudioUnPublishFail. toError is called only when a listener is set.
     */
    public void onOccurError(int error, String message) {
        if (error == android.R.attr.windowDrawsSystemBarBackgrounds) {
            StRtcLiveLogUtil.logW("StRtcVideoLivePublisherImpl",
                    "onOccurError : Audio Publish error = " + error + " message = " + message);

            if (listener != null) {
                if (!audioPublished) {
                    listener.onAudioPublishFail(mRtcVideoLive, defaultId, toError(error));
                } else {
                    listener.onAudioUnPublishFail(mRtcVideoLive, defaultId, toError(error));
                }
            }
        } else if (error == android.R.attr.statusBarColor) {
            StRtcLiveLogUtil.logW("StRtcVideoLivePublisherImpl",
                    "onOccurError : Video Publish error = " + error + " message = " + message);

            if (listener != null) {
                if (!videoPublished) {
                    listener.onVideoPublishFail(mRtcVideoLive, defaultId, toError(error));
                } else {
                    listener.onVideoUnPublishFail(mRtcVideoLive, defaultId, toError(error));
                }
            }
        }
    }

    @Override
    protected void onUnBind() {
        StRtcLiveLogUtil.logI("StRtcVideoLivePublisherImpl",
                "onUnBind");
    }

    /**
     * Mirrors onAudioPublishStateChanged for the video stream, keeping videoPublished in step with
     * the reported state under the same listener rule.
     */
    public void onVideoPublishStateChanged(DingRtcEngine.DingRtcPublishState previousState,
                                           DingRtcEngine.DingRtcPublishState state) {
        StRtcLiveLogUtil.logI("StRtcVideoLivePublisherImpl",
                "onVideoPublishStateChanged : oldState = " + previousState + " newState = " + state);

        PublishListener callback = this.listener;
        if (callback == null) {
            return;
        }

        if (state == DingRtcEngine.DingRtcPublishState.DingRtcStatsPublished) {
            // 当前状态为已推流
            videoPublished = true;
            callback.onVideoPublishSuccess(mRtcVideoLive, defaultId);
        } else if (state == DingRtcEngine.DingRtcPublishState.DingRtcStatsNoPublish) {
            // 当前状态为未推流
            videoPublished = false;
            callback.onVideoUnPublishSuccess(mRtcVideoLive, defaultId);
        }
    }

    /**
     * 推流音频
     */
    @Override
    public void publishAudio() {
        StRtcLiveLogUtil.logI("StRtcVideoLivePublisherImpl",
                "publishAudio");
        // A local copy, so an unBind on another thread cannot null the engine between the check
        // and the call. Before bind or after unBind, the request is silently skipped.
        final IStRtcEngine engine = mRtcEngine;
        if (engine != null) {
            engine.publishLocalAudioStream(true);
        }
    }

    /**
     * 推流视频
     */
    @Override
    public void publishVideo() {
        StRtcLiveLogUtil.logI("StRtcVideoLivePublisherImpl",
                "publishVideo");
        final IStRtcEngine engine = mRtcEngine;
        if (engine != null) {
            engine.publishLocalVideoStream(true);
        }
    }

    @Override
    public void setPublishListener(PublishListener listener) {
        // Replaces any previous listener; passing null stops all callbacks from this class.
        this.listener = listener;
    }

}
