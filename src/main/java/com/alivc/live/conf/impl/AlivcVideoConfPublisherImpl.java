/*
 * Drives the publishing of the local audio and video streams through the bound RTC engine and
 * reports the outcome to a single publish listener. publish() applies a config to the engine,
 * turning on the encoder settings and the stream switches, and marks both an audio and a video
 * request as pending. unPublish() switches every stream off, but only once something has been
 * confirmed published. The state-change callbacks and onOccurError turn engine events into success
 * or failure reports, clearing the matching pending flag as they report. publish() and unPublish()
 * act only while bound to an engine, and onBind switches all streams off so nothing is sent before
 * publish().
 */
package com.alivc.live.conf.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alivc.live.conf.constants.AlivcVideoConfError;
import com.alivc.live.conf.constants.AlivcVideoConfMediaProfile;
import com.alivc.live.conf.core.AlivcVideoConf;
import com.alivc.live.conf.core.AlivcVideoConfPublisher;
import com.alivc.live.conf.data.AlivcPublishConfig;
import com.alivc.live.conf.data.AlivcVideoConfConfig;
import com.alivc.live.conf.impl.agent.IAliRtcEngine;
import com.alivc.live.conf.listener.AlivcVideoConfPublishListener;
import com.alivc.live.conf.util.AlivcLogUtil;
import com.alivc.rtc.AliRtcEngine;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 发布者接口AlivcVideoConfPublisher实现类
 *
 */
public class AlivcVideoConfPublisherImpl extends AlivcVideoConfPart implements AlivcVideoConfPublisher {
    // 热修复补丁入口
    private static transient IpChange $ipChange;
    // 调试TAG
    private static final String TAG = "AlivcVideoConfPublisherImpl";
    // 音视频发布配置
    private AlivcPublishConfig mPublishConfig;
    // 是否已发起音频发流，等待结果
    private boolean mStartAudioPublish = false;
    // 是否已发起音频停止发流，等待结果
    private boolean mStartAudioUnPublish = false;
    // 是否已发起视频发流，等待结果
    private boolean mStartVideoPublish = false;
    // 是否已发起视频停止发流，等待结果
    private boolean mStartVideoUnPublish = false;
    // 是否音频发流
    private boolean mIsAudioPublished = false;
    // 是否视频发流
    private boolean mIsVideoPublished = false;
    // AlivcVideoConfPublishListener发布监听对象
    private AlivcVideoConfPublishListener mVideoConfPublishListener;

    /**
     * 构造函数
     * @param videoConf           音视频会议管理器对象
     */
    public AlivcVideoConfPublisherImpl(@NonNull AlivcVideoConf videoConf ) {
        // The engine reference and the bind state come from the base class, so publish() does
        // nothing until a bind has happened.
        super(videoConf);
    }

    /**
     * 视频编码参数 RTC SDK和音视频会议SDK内部转换
     * @param videoConfMediaProfile           音视频会议视频的编码参数
     * @return                                RTC SDK视频的编码参数
     */
    private AliRtcEngine.AliRtcVideoEncoderConfiguration coverMediaProfile(AlivcVideoConfMediaProfile videoConfMediaProfile) {
        // 存在热修复补丁时转交补丁处理
        if (AndroidInstantRuntime.support(
                $ipChange, "10637")) {
            // When the dispatch path is taken, its return value replaces the whole conversion and
            // nothing below runs.
            return (AliRtcEngine.AliRtcVideoEncoderConfiguration) $ipChange.ipc$dispatch(
                    "10637", new Object[]{this, videoConfMediaProfile});
        }
        // RTC SDK视频的编码参数 对象
        AliRtcEngine.AliRtcVideoEncoderConfiguration videoEncoderConfiguration = new AliRtcEngine.AliRtcVideoEncoderConfiguration();
        // 分辨率宽
        videoEncoderConfiguration.dimensions.width = videoConfMediaProfile.getWidth();
                // 分辨率高
        videoEncoderConfiguration.dimensions.height = videoConfMediaProfile.getHeight();
                // 帧率
        videoEncoderConfiguration.frameRate = videoConfMediaProfile.getFPS();

        // Only width, height and frame rate are copied. Every other encoder field keeps the value
        // the new configuration object starts with. A null profile throws NullPointerException on
        // the first getter.
        return videoEncoderConfiguration;
    }

    /**
     * 获取当前用户的用户标识
     * @return             用户标识uid
     */
    String getCurrentUserId() {
        // 存在热修复补丁时转交补丁处理
        if (AndroidInstantRuntime.support(
                $ipChange, "10650")) {
            return (String) $ipChange.ipc$dispatch(
                    "10650", new Object[]{this});
        }
        // 当前用户的用户标识uid，默认为"0"
        String userId = "0";
        // 聊天模块为内部实现时从中读取当前用户标识
        if (mAlivcVideoConf.chat() instanceof AlivcVideoConfChatImpl) {
            // 当前用户的用户标识uid
            String currentUserId = mAlivcVideoConf.chat().getCurrentUserId();
            // A null or empty id from the chat module keeps the default, so listeners get "0"
            // rather than an empty string. The same default applies whenever the chat module is
            // not the internal implementation.
            if (!TextUtils.isEmpty(currentUserId)) {
                userId = currentUserId;
            }
        }

        return userId;
    }

    /**
     * 获取当前的音视频的发布配置
     * @return                 音视频的发布配置
     */
    @Override
    public AlivcPublishConfig getPublishConfig() {
        // 存在热修复补丁时转交补丁处理
        if (AndroidInstantRuntime.support(
                $ipChange, "10659")) {
            return (AlivcPublishConfig) $ipChange.ipc$dispatch(
                    "10659", new Object[]{this});
        }
        // Holds the config from the last publish() made while bound. It is null before the first
        // such call and after a unPublish() that reaches the engine.
        return mPublishConfig;
    }

    /**
     * RTC 音频推流状态改变
     * @param oldState         原状态
     * @param newState         新状态
     */
    void onAudioPublishStateChanged(AliRtcEngine.AliRtcPublishState oldState, AliRtcEngine.AliRtcPublishState newState) {
        // 存在热修复补丁时转交补丁处理
        if (AndroidInstantRuntime.support(
                $ipChange, "10940")) {
            $ipChange.ipc$dispatch(
                    "10940", new Object[]{this, oldState, newState});
            return;
        }
        // Callbacks fire only for a request this class started. A state change with no pending
        // flag, or to any state other than published or not published, is only logged. With no
        // listener set, the flags are still updated but nothing is reported.
        AlivcLogUtil.logI(TAG, "onAudioPublishStateChanged : oldState = " + oldState + " newState = " + newState);
        if (newState == AliRtcEngine.AliRtcPublishState.AliRtcStatsPublished) {
            if (mStartAudioPublish) {
                mStartAudioPublish = false;
                // unPublish() checks this flag, and it becomes true only here, when a requested
                // audio publish is confirmed.
                mIsAudioPublished = true;
                if (mVideoConfPublishListener != null) {
                    // The uid reported is this user's id from getCurrentUserId(), not one from the
                    // engine, and it may be the "0" default.
                    mVideoConfPublishListener.onAudioPublishSuccess(mAlivcVideoConf, getCurrentUserId());
                }
            }
        } else if (newState == AliRtcEngine.AliRtcPublishState.AliRtcStatsNoPublish) {
            if (mStartAudioUnPublish) {
                mStartAudioUnPublish = false;
                // Once this is cleared, a second unPublish() returns early unless video is still
                // published.
                mIsAudioPublished = false;
                if (mVideoConfPublishListener != null) {
                    mVideoConfPublishListener.onAudioUnPublishSuccess(mAlivcVideoConf, getCurrentUserId());
                }
            }
        }
    }

    /**
     * 绑定对象回调
     * @param aliRtcEngine    绑定AliRtcEngine对象
     * @param videoConfConfig 绑定配置
     */
    @Override
    protected void onBind(@NonNull IAliRtcEngine aliRtcEngine, @NonNull AlivcVideoConfConfig videoConfConfig) {
        // 存在热修复补丁时转交补丁处理
        if (AndroidInstantRuntime.support(
                $ipChange, "10947")) {
            $ipChange.ipc$dispatch(
                    "10947", new Object[]{this, aliRtcEngine, videoConfConfig});
            return;
        }
        // Every stream is switched off at bind, so the engine sends nothing until publish() sets
        // the switches from a config. The pending and published flags are not touched here.
        AlivcLogUtil.logI(TAG, "onBind");
        // 停止推送本地音频流
        aliRtcEngine.publishLocalAudioStream(false);
        // 停止推送本地视频流
        aliRtcEngine.publishLocalVideoStream(false);
        // 停止推送大小流
        aliRtcEngine.publishLocalDualStream(false);
    }

    /**
     * 第一个音频包发送回调
     * @param uid              音频来源用户标识
     * @param aliRtcsElapsed   首包发送耗时
     */
    void onFirstAudioPacketSent(String uid, int aliRtcsElapsed) {
        // 存在热修复补丁时转交补丁处理
        if (AndroidInstantRuntime.support(
                $ipChange, "10955")) {
            $ipChange.ipc$dispatch(
                    "10955", new Object[]{this, uid, aliRtcsElapsed});
            return;
        }
        AlivcLogUtil.logI(TAG, "onFirstAudioPacketSent : uid = " + uid + " timeCost = " + aliRtcsElapsed);
        // Forwarded without checking any pending flag, using the uid the engine supplies rather
        // than getCurrentUserId().
        if (mVideoConfPublishListener != null) {
            mVideoConfPublishListener.onFirstAudioPacketSent(mAlivcVideoConf, uid, aliRtcsElapsed);
        }
    }

    /**
     * 第一帧视频包发送回调
     * @param uid              视频来源用户标识
     * @param videoTrack       视频流类型
     * @param aliRtcsElapsed   首包发送耗时
     */
    void onFirstVideoPacketSent(String uid, AliRtcEngine.AliRtcVideoTrack videoTrack, int aliRtcsElapsed) {
        // 存在热修复补丁时转交补丁处理
        if (AndroidInstantRuntime.support(
                $ipChange, "10964")) {
            $ipChange.ipc$dispatch(
                    "10964", new Object[]{this, uid, videoTrack, aliRtcsElapsed});
            return;
        }
        AlivcLogUtil.logI(TAG, "onFirstVideoPacketSent : uid = " + uid + " videoTrack = " + videoTrack + " timeCost = " + aliRtcsElapsed);
        if (mVideoConfPublishListener != null) {
            // The video track is only logged. The listener receives the uid and elapsed time
            // alone, so first packets of different tracks look the same to it.
            mVideoConfPublishListener.onFirstVideoPacketSent(mAlivcVideoConf, uid, aliRtcsElapsed);
        }
    }

    /**
     * RTC 通道错误回调
     * @param aliRtcError      错误码
     * @param aliRtcsErrorMsg  错误详细信息
     */
    void onOccurError(int aliRtcError, String aliRtcsErrorMsg) {
        // 存在热修复补丁时转交补丁处理
        if (AndroidInstantRuntime.support(
                $ipChange, "10973")) {
            $ipChange.ipc$dispatch(
                    "10973", new Object[]{this, aliRtcError, aliRtcsErrorMsg});
            return;
        }

        // Only three error codes are handled. The first is treated as an audio publish error and
        // the other two as video publish errors. Any other code is ignored without a log entry.
        if (aliRtcError == android.R.attr.windowDrawsSystemBarBackgrounds) {
            AlivcLogUtil.logW(TAG, "onOccurError : Audio Publish error = " + aliRtcError + " message = " + aliRtcsErrorMsg);
            // The pending flags are cleared only inside this listener check. With no listener set,
            // the request stays pending, and a later published or not-published state can still
            // count as its success.
            if (mVideoConfPublishListener != null) {
                // A pending publish takes precedence. If publish and unpublish are both pending,
                // only the publish failure is reported and the unpublish flag stays set. A failure
                // never changes mIsAudioPublished.
                if (mStartAudioPublish) {
                    mStartAudioPublish = false;
                    mVideoConfPublishListener.onAudioPublishFailure(mAlivcVideoConf, getCurrentUserId(), AlivcVideoConfError.getErrorCode(aliRtcError));
                } else if (mStartAudioUnPublish) {
                    mStartAudioUnPublish = false;
                    mVideoConfPublishListener.onAudioUnPublishFailure(mAlivcVideoConf, getCurrentUserId(), AlivcVideoConfError.getErrorCode(aliRtcError));
                } else {
                    AlivcLogUtil.logW(TAG, "onOccurError : Audio Publish mStartAudioPublish = false");
                }
            }
        } else if (aliRtcError == android.R.attr.statusBarColor
                || aliRtcError == android.R.attr.navigationBarColor) {
            AlivcLogUtil.logW(TAG, "onOccurError : Video Publish error = " + aliRtcError + " message = " + aliRtcsErrorMsg);
            // This follows the same order as the audio branch. When neither video request is
            // pending, the error is dropped after the warning above, with no second log entry.
            if (mVideoConfPublishListener != null) {
                if (mStartVideoPublish) {
                    mStartVideoPublish = false;
                    mVideoConfPublishListener.onVideoPublishFailure(mAlivcVideoConf, getCurrentUserId(), AlivcVideoConfError.getErrorCode(aliRtcError));
                } else if (mStartVideoUnPublish) {
                    mStartVideoUnPublish = false;
                    mVideoConfPublishListener.onVideoUnPublishFailure(mAlivcVideoConf, getCurrentUserId(), AlivcVideoConfError.getErrorCode(aliRtcError));
                }
            }
        }
    }

    /**
     *解除绑定回调
     */
    @Override
    protected void onUnBind() {
        // 存在热修复补丁时转交补丁处理
        if (AndroidInstantRuntime.support(
                $ipChange, "10977")) {
            $ipChange.ipc$dispatch(
                    "10977", new Object[]{this});
            return;
        }
        // Only logs. The pending and published flags and the stored config are kept as they are.
        AlivcLogUtil.logI(TAG, "onUnBind");
    }

    /**
     * RTC 视频推流状态改变
     * @param oldState         原状态
     * @param newState         新状态
     */
    void onVideoPublishStateChanged(AliRtcEngine.AliRtcPublishState oldState, AliRtcEngine.AliRtcPublishState newState) {
        // 存在热修复补丁时转交补丁处理
        if (AndroidInstantRuntime.support(
                $ipChange, "10979")) {
            $ipChange.ipc$dispatch(
                    "10979", new Object[]{this, oldState, newState});
            return;
        }
        AlivcLogUtil.logI(TAG, "onVideoPublishStateChanged : oldState = " + oldState + " newState = " + newState);
        // The same pending-flag rules apply as in the audio callback: only a change this class
        // requested is reported, and any other state is just logged.
        if (newState == AliRtcEngine.AliRtcPublishState.AliRtcStatsPublished) {
            if (mStartVideoPublish) {
                mStartVideoPublish = false;
                mIsVideoPublished = true;
                // A confirmed video publish also marks the camera module as open when it is the
                // internal implementation. The not-published branch below does not reset that
                // mark.
                if (mAlivcVideoConf.camera() instanceof AlivcVideoConfCameraImpl) {
                    ((AlivcVideoConfCameraImpl) mAlivcVideoConf.camera()).mIsCameraOpen = true;
                }
                if (mVideoConfPublishListener != null) {
                    mVideoConfPublishListener.onVideoPublishSuccess(mAlivcVideoConf, getCurrentUserId());
                }
            }
        } else if (newState == AliRtcEngine.AliRtcPublishState.AliRtcStatsNoPublish) {
            if (mStartVideoUnPublish) {
                mStartVideoUnPublish = false;
                mIsVideoPublished = false;
                if (mVideoConfPublishListener != null) {
                    mVideoConfPublishListener.onVideoUnPublishSuccess(mAlivcVideoConf, getCurrentUserId());
                }
            }
        }
    }

    /**
     * 开启音视频 发流
     * @param publishConfig           音视频的发布配置
     */
    @Override
    public void publish(@NonNull AlivcPublishConfig publishConfig) {
        // 存在热修复补丁时转交补丁处理
        if (AndroidInstantRuntime.support(
                $ipChange, "10989")) {
            $ipChange.ipc$dispatch(
                    "10989", new Object[]{this, publishConfig});
            return;
        }
        // The whole config, including its media profile, is logged before the bind check, so
        // dropped calls still show up in the log.
        AlivcLogUtil.logI(TAG, "publish : " + publishConfig);
        // 获取RTC SDK 引擎对象
        IAliRtcEngine aliRtcEngine = mAliRtcEngine;
        // 是否已绑定
        boolean isBind = mIsBind;
        // When unbound or without an engine, the call is dropped silently. No config is stored,
        // nothing becomes pending and the listener hears nothing.
        if (isBind && aliRtcEngine != null) {
            mPublishConfig = publishConfig;
            AlivcLogUtil.logI(TAG, "publish : startAudioPublish = " + mStartAudioPublish + " startVideoPublish = " + mStartVideoPublish
                    + " mIsAudioPublished = " + mIsAudioPublished + " mIsVideoPublished = " + mIsVideoPublished);
            // Video goes out if either size is enabled, and dual stream only if both are. Example:
            // large on and small off gives video true and dual false. Both off gives video false
            // and dual false.
            boolean isPublishVideo = publishConfig.isVideoLargeEnabled() || publishConfig.isVideoSmallEnabled();
            boolean isPublishDual = publishConfig.isVideoLargeEnabled() && publishConfig.isVideoSmallEnabled();
            // 配置 RTC SDK视频的编码参数
            aliRtcEngine.setVideoEncoderConfiguration(coverMediaProfile(publishConfig.getMediaProfile()));
            // 按配置推送本地音频流
            aliRtcEngine.publishLocalAudioStream(publishConfig.isAudioEnabled());
            // 按配置推送本地视频流
            aliRtcEngine.publishLocalVideoStream(isPublishVideo);
            // 大小流都开启时推送大小流
            aliRtcEngine.publishLocalDualStream(isPublishDual);
            // Both requests are marked pending whatever the config enables. A config with audio
            // off therefore still leaves an audio request waiting for a published state.
            mStartAudioPublish = true;
            mStartVideoPublish = true;
        }
    }

    /**
     *  设置发布监听对象
     * @param listener             发布监听对象
     */
    @Override
    public void setVideoConfPublishListener(AlivcVideoConfPublishListener listener) {
        // 存在热修复补丁时转交补丁处理
        if (AndroidInstantRuntime.support(
                $ipChange, "10999")) {
            $ipChange.ipc$dispatch(
                    "10999", new Object[]{this, listener});
            return;
        }
        // Null is accepted. After that, state changes and errors are not reported, while the
        // published flags are still updated.
        mVideoConfPublishListener = listener;
    }

    /**
     *  关闭音视频 停流
     */
    @Override
    public void unPublish() {
        // 存在热修复补丁时转交补丁处理
        if (AndroidInstantRuntime.support(
                $ipChange, "11059")) {
            $ipChange.ipc$dispatch(
                    "11059", new Object[]{this});
            return;
        }
        // The published flags turn true only through a published state callback. Otherwise this
        // returns here.
        if (!mIsAudioPublished && !mIsVideoPublished) {
            // 音频和视频都未发流
            AlivcLogUtil.logW(TAG, "no need to unPublish");
            return;
        }
        AlivcLogUtil.logI(TAG, "unPublish");
        // 获取RTC SDK 引擎对象
        IAliRtcEngine aliRtcEngine = mAliRtcEngine;
        // 是否已绑定
        boolean isBind = mIsBind;
        // Reached only after at least one stream was confirmed published. The engine switches and
        // the flags change only while bound.
        if (isBind && aliRtcEngine != null) {
            // 停止推送本地音频流
            aliRtcEngine.publishLocalAudioStream(false);
            // 停止推送本地视频流
            aliRtcEngine.publishLocalVideoStream(false);
            // 停止推送大小流
            aliRtcEngine.publishLocalDualStream(false);
            // Dropping the config makes getPublishConfig() return null at once, before any
            // not-published state arrives.
            mPublishConfig = null;
            // Both unpublish requests are marked pending even when only audio or only video was
            // published.
            mStartAudioUnPublish = true;
            mStartVideoUnPublish = true;
        }
    }

}
