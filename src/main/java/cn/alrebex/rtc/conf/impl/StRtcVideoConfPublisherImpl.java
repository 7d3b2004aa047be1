/*
 * Tracks the local user's audio and video publishing on a bound engine and reports outcomes to one
 * PublishListener. publish and unPublish turn the engine's local streams on or off and raise
 * pending start or stop flags. The engine's publish-state and error callbacks then consume those
 * flags, update audioPublished and videoPublished, and call the listener with the conference and
 * the stored user id. A state change that arrives with no matching pending flag only gets logged.
 */
package cn.alrebex.rtc.conf.impl;

import androidx.annotation.NonNull;

import cn.alrebex.rtc.agent.IStRtcEngine;
import cn.alrebex.rtc.conf.api.StRtcVideoConf;
import cn.alrebex.rtc.conf.api.StRtcVideoConfPublisher;
import cn.alrebex.rtc.conf.api.data.StRtcVideoConfConfig;
import cn.alrebex.rtc.conf.api.data.StRtcVideoConfPublishInfo;
import cn.alrebex.rtc.conf.utils.StRtcConfLogUtil;

import com.mitabex.rtc.DingRtcEngine;

public class StRtcVideoConfPublisherImpl extends StRtcVideoConfPart implements StRtcVideoConfPublisher {

    // publish info
    private StRtcVideoConfPublishInfo publishInfo;
    /**
     * Copied from the publish info in publish and cleared in unPublish, so stop callbacks that
     * arrive after unPublish pass null as the user id.
     */
    private String userId;

    /**
     * May be null; every callback checks it before use.
     */
    private PublishListener listener;

    /**
     * Pending flags: publish or unPublish sets them true, and the matching state-change or error
     * callback clears them.
     */
    private boolean startAudioPublish = false;  // 开始音频推流
    private boolean stopAudioPublish = false;  // 结束音频推流
    private boolean startVideoPublish = false;  // 开始视频推流
    private boolean stopVideoPublish = false;  // 结束视频推流

    /**
     * True only after a Published state consumes startAudioPublish, and false again once NoPublish
     * consumes stopAudioPublish.
     */
    private boolean audioPublished = false;
    private boolean videoPublished = false;

    public StRtcVideoConfPublisherImpl(@NonNull StRtcVideoConf rtcVideoConf) {
        super(rtcVideoConf);
    }


    // ========================== about Publisher ==========================

    @Override
    public StRtcVideoConfPublishInfo getPublishInfo() {
        return publishInfo;
    }

    @Override
    public boolean isAudioPublished() {
        return audioPublished;
    }

    @Override
    public boolean isVideoPublished() {
        return videoPublished;
    }

    public void onAudioPublishStateChanged(DingRtcEngine.DingRtcPublishState oldState, DingRtcEngine.DingRtcPublishState newState) {
        StRtcConfLogUtil.logI("StRtcVideoConfPublisherImpl", "onAudioPublishStateChanged : oldState = " + oldState + " newState = " + newState);
        // With no listener set, the pending flags and audioPublished are still updated,
        // but no callback is made.
        if (newState == DingRtcEngine.DingRtcPublishState.DingRtcStatsPublished) {
            // 开始推流
            if (startAudioPublish) {
                startAudioPublish = false;
                audioPublished = true;
                if (listener != null) {
                    listener.onAudioPublishSuccess(mRtcVideoConf, userId);
                }
            }
        } else if (newState == DingRtcEngine.DingRtcPublishState.DingRtcStatsNoPublish) {
            // 停止推流
            if (stopAudioPublish) {
                stopAudioPublish = false;
                audioPublished = false;
                if (listener != null) {
                    listener.onAudioUnPublishSuccess(mRtcVideoConf, userId);
                }
            }
        }
    }

    /**
     * Same flow as the audio handler. When the conference's camera is StRtcVideoConfCameraImpl, a
     * successful start also sets that camera's cameraOpen field.
     */
    public void onVideoPublishStateChanged(DingRtcEngine.DingRtcPublishState oldState, DingRtcEngine.DingRtcPublishState newState) {
        StRtcConfLogUtil.logI("StRtcVideoConfPublisherImpl", "onVideoPublishStateChanged : oldState = " + oldState + " newState = " + newState);
        if (newState == DingRtcEngine.DingRtcPublishState.DingRtcStatsPublished) {
            // 开始推流
            if (startVideoPublish) {
                startVideoPublish = false;
                videoPublished = true;
                // The instanceof check guards the cast; other camera implementations are left
                // untouched.
                if (mRtcVideoConf.camera() instanceof StRtcVideoConfCameraImpl) {
                    ((StRtcVideoConfCameraImpl) mRtcVideoConf.camera()).cameraOpen = true;
                }
                if (listener != null) {
                    listener.onVideoPublishSuccess(mRtcVideoConf, userId);
                }
            }
        } else if (newState == DingRtcEngine.DingRtcPublishState.DingRtcStatsNoPublish) {
            // 停止推流
            if (stopVideoPublish) {
                stopVideoPublish = false;
                videoPublished = false;
                if (listener != null) {
                    listener.onVideoUnPublishSuccess(mRtcVideoConf, userId);
                }
            }
        }
    }

    /**
     * Forwards the engine's time cost unchanged, whatever the pending flags are.
     */
    public void onFirstAudioPacketSent(int timeCost) {
        StRtcConfLogUtil.logI("StRtcVideoConfPublisherImpl", "onFirstAudioPacketSent : timeCost = " + timeCost);
        if (listener != null) {
            listener.onFirstAudioPacketSent(mRtcVideoConf, userId, timeCost);
        }
    }

    public void onFirstVideoPacketSent(int timeCost) {
        StRtcConfLogUtil.logI("StRtcVideoConfPublisherImpl", "onFirstVideoPacketSent : timeCost = " + timeCost);
        if (listener != null) {
            listener.onFirstVideoPacketSent(mRtcVideoConf, userId, timeCost);
        }
    }

    /**
     * Handles only two codes, the ones toError maps to PublishAudioStreamFailed and
     * PublishVideoStreamFailed; other codes are ignored. A pending start wins over a pending stop,
     * and the matching flag is cleared before the listener gets the mapped error.
     */
    public void onOccurError(int error, String msg) {
        if (error == android.R.attr.windowDrawsSystemBarBackgrounds) {
            StRtcConfLogUtil.logW("StRtcVideoConfPublisherImpl", "onOccurError : Audio Publish error = " + error + " message = " + msg);
            if (listener != null) {
                if (startAudioPublish) {  // 开始推流失败
                    startAudioPublish = false;
                    listener.onAudioPublishFail(mRtcVideoConf, userId, toError(error));
                } else if (stopAudioPublish) {  // 停止推流失败
                    stopAudioPublish = false;
                    listener.onAudioUnPublishFail(mRtcVideoConf, userId, toError(error));
                } else {
                    StRtcConfLogUtil.logW("StRtcVideoConfPublisherImpl", "onOccurError : Audio Publish mStartAudioPublish = false");
                }
            }
        } else if (error == android.R.attr.statusBarColor) {
            StRtcConfLogUtil.logW("StRtcVideoConfPublisherImpl", "onOccurError : Video Publish error = " + error + " message = " + msg);
            if (listener != null) {
                if (startVideoPublish) {  // 开始推流失败
                    startVideoPublish = false;
                    listener.onVideoPublishFail(mRtcVideoConf, userId, toError(error));
                } else if (stopVideoPublish) {  // 停止推流失败
                    stopVideoPublish = false;
                    listener.onVideoUnPublishFail(mRtcVideoConf, userId, toError(error));
                } else {
                    StRtcConfLogUtil.logW("StRtcVideoConfPublisherImpl", "onOccurError : Video Publish mStartVideoPublish = false");
                }
            }
        }
    }

    // ===================================================================================

    @Override
    protected void onBind(@NonNull IStRtcEngine rtcEngine, @NonNull StRtcVideoConfConfig confConfig) {
        // Turns both local streams off at bind time, so nothing is published until publish is
        // called.
        StRtcConfLogUtil.logI("StRtcVideoConfPublisherImpl", "onBind");
        rtcEngine.publishLocalAudioStream(false);
        rtcEngine.publishLocalVideoStream(false);
    }

    @Override
    protected void onUnBind() {
        StRtcConfLogUtil.logI("StRtcVideoConfPublisherImpl", "onUnBind");
    }

    @Override
    public void setPublishListener(PublishListener listener) {
        this.listener = listener;
    }

    @Override
    public void publish(@NonNull StRtcVideoConfPublishInfo publishInfo) {
        // Does nothing when unbound. Both start flags are raised whatever the enable flags say.
        // Example: with audio enabled and video disabled, the engine gets audio on and video off,
        // but startAudioPublish and startVideoPublish both become true.
        StRtcConfLogUtil.logI("StRtcVideoConfPublisherImpl", "publish : " + publishInfo);
        IStRtcEngine rtcEngine = this.mRtcEngine;
        if (this.mIsBind && rtcEngine != null) {
            this.publishInfo =  publishInfo;
            this.userId = publishInfo.getUserId();
            boolean publishAudio = publishInfo.isEnableAudio();
            boolean publishVideo = publishInfo.isEnableVideo();
            StRtcConfLogUtil.logI("StRtcVideoConfPublisherImpl", "publish : startAudioPublish = " + startAudioPublish + " startVideoPublish = " + startVideoPublish + " mIsAudioPublished = " + audioPublished + " mIsVideoPublished = " + videoPublished + " publishAudio = " + publishAudio + " publishVideo = " + publishVideo);
            rtcEngine.publishLocalAudioStream(publishAudio);
            rtcEngine.publishLocalVideoStream(publishVideo);
            // The flags are raised after the engine calls, so a Published state only counts once
            // publish has asked for it.
            this.startAudioPublish = true;
            this.startVideoPublish = true;
        }
    }

    @Override
    public void unPublish() {
        // Skipped while neither stream is published yet, so a start still waiting for its
        // Published state is not cancelled here.
        if (audioPublished || videoPublished) {
            StRtcConfLogUtil.logI("StRtcVideoConfPublisherImpl", "unPublish");
            IStRtcEngine rtcEngine = this.mRtcEngine;
            if (this.mIsBind && rtcEngine != null) {
                rtcEngine.publishLocalAudioStream(false);
                rtcEngine.publishLocalVideoStream(false);
                // publishInfo and userId are cleared before the NoPublish callbacks arrive, so
                // getPublishInfo returns null from this point on.
                this.publishInfo = null;
                this.userId = null;
                // The NoPublish state changes consume these flags and set the published flags back
                // to false.
                this.stopAudioPublish = true;
                this.stopVideoPublish = true;
            }
        } else {
            StRtcConfLogUtil.logW("StRtcVideoConfPublisherImpl", "no need to unPublish");
        }
    }
}
