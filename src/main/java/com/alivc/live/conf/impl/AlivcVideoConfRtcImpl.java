/*
 * Bridges the RTC engine's statistics and raw video frame callbacks to two optional listeners, one
 * for stats and one for frames. onBind registers a frame observer on the engine that routes local
 * and remote frames into this object, and onUnBind removes it again. Each callback drops its event
 * unless its listener is set and its arguments are non-null. The stats callbacks log every event
 * at debug level first. The setters only replace a listener reference, so passing null stops that
 * kind of delivery.
 */
package com.alivc.live.conf.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alivc.live.conf.core.AlivcVideoConf;
import com.alivc.live.conf.core.AlivcVideoConfRtc;
import com.alivc.live.conf.data.AlivcVideoConfConfig;
import com.alivc.live.conf.impl.agent.IAliRtcEngine;
import com.alivc.live.conf.listener.AlivcVideoConfRtcSampleListener;
import com.alivc.live.conf.listener.AlivcVideoConfRtcStatsListener;
import com.alivc.live.conf.util.AlivcLogUtil;
import com.alivc.rtc.AliRtcEngine;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * RTC接口AlivcVideoConfRtc实现类
 *
 */
public class AlivcVideoConfRtcImpl extends AlivcVideoConfPart implements AlivcVideoConfRtc {
    // 热修复补丁入口
    private static transient IpChange $ipChange;
    // 调试TAG
    private static final String TAG = "AlivcVideoConfRtcImpl";
    // 视频帧监听对象
    private AlivcVideoConfRtcSampleListener mVideoConfRtcSampleListener;
    // RTC状态监听变量
    private AlivcVideoConfRtcStatsListener mVideoConfRtcStatsListener;

    /**
     * 构造函数
     * @param videoConf           音视频会议管理器对象
     */
    public AlivcVideoConfRtcImpl(@NonNull AlivcVideoConf videoConf) {
        // Listeners may be set before the bind. They are used as soon as the engine starts
        // delivering events.
        super(videoConf);
    }

    /**
     * RTC 引擎状态统计回调
     * @param stats      RTC 引擎状态统计
     */
    void onAliRtcStats(AliRtcEngine.AliRtcStats stats) {
        // 存在热修复补丁时转交补丁处理
        if (AndroidInstantRuntime.support(
                $ipChange, "11517")) {
            $ipChange.ipc$dispatch(
                    "11517", new Object[]{this, stats});
            return;
        }
        AlivcLogUtil.logD(TAG, "onAliRtcStats " + stats);
        // Stats are logged even when no listener is set. A null stats object is logged and then
        // dropped.
        if (mVideoConfRtcStatsListener != null && stats != null) {
            mVideoConfRtcStatsListener.onAliRtcStats(stats);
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
                $ipChange, "11522")) {
            $ipChange.ipc$dispatch(
                    "11522", new Object[]{this, aliRtcEngine, videoConfConfig});
            return;
        }
        // A new observer is registered on every bind. As an anonymous inner class it keeps a
        // reference to this object until it is unregistered.
        AlivcLogUtil.logI(TAG, "onBind");
        // 注册RTC SDK视频帧监听
        aliRtcEngine.registerVideoSampleObserver(new AliRtcEngine.AliRtcVideoObserver() {
            // 热修复补丁入口
            private static transient IpChange $ipChange;

            // Each frame goes through this object's filter first. The value returned to the engine
            // is whatever the parent observer's method returns, so listeners cannot change it.
            @Override
            public boolean onLocalVideoSample(AliRtcEngine.AliRtcVideoSourceType sourceType, AliRtcEngine.AliRtcVideoSample videoSample) {
                // 存在热修复补丁时转交补丁处理
                if (AndroidInstantRuntime.support(
                        $ipChange, "11317")) {
                    return (Boolean) $ipChange.ipc$dispatch(
                            "11317", new Object[]{this, sourceType, videoSample});
                }
                AlivcVideoConfRtcImpl.this.onLocalVideoSample(sourceType, videoSample);
                return super.onLocalVideoSample(sourceType, videoSample);
            }

            // Works like the local path, with the remote uid passed through unchanged.
            @Override
            public boolean onRemoteVideoSample(String uid, AliRtcEngine.AliRtcVideoSourceType sourceType, AliRtcEngine.AliRtcVideoSample videoSample) {
                // 存在热修复补丁时转交补丁处理
                if (AndroidInstantRuntime.support(
                        $ipChange, "11510")) {
                    return (Boolean) $ipChange.ipc$dispatch(
                            "11510", new Object[]{this, uid, sourceType, videoSample});
                }
                AlivcVideoConfRtcImpl.this.onRemoteVideoSample(uid, sourceType, videoSample);
                return super.onRemoteVideoSample(uid, sourceType, videoSample);
            }
        });
    }

    /**
     * 本地视频帧回调
     * @param sourceType       视频类型
     * @param videoSample      视频帧数据
     */
    void onLocalVideoSample(AliRtcEngine.AliRtcVideoSourceType sourceType, AliRtcEngine.AliRtcVideoSample videoSample) {
        // 存在热修复补丁时转交补丁处理
        if (AndroidInstantRuntime.support(
                $ipChange, "11534")) {
            $ipChange.ipc$dispatch(
                    "11534", new Object[]{this, sourceType, videoSample});
            return;
        }
        // A frame with a null source type or sample is dropped, and so is every frame while no
        // listener is set.
        if (mVideoConfRtcSampleListener != null && sourceType != null && videoSample != null) {
            mVideoConfRtcSampleListener.onLocalVideoSample(sourceType, videoSample);
        }
    }

    /**
     * 远端视频帧回调
     * @param uid              视频来源用户标识
     * @param sourceType       视频类型
     * @param videoSample      视频帧数据
     */
    void onRemoteVideoSample(String uid, AliRtcEngine.AliRtcVideoSourceType sourceType, AliRtcEngine.AliRtcVideoSample videoSample) {
        // 存在热修复补丁时转交补丁处理
        if (AndroidInstantRuntime.support(
                $ipChange, "11820")) {
            $ipChange.ipc$dispatch(
                    "11820", new Object[]{this, uid, sourceType, videoSample});
            return;
        }
        // Remote frames also need a non-empty uid. Frames with a null or empty uid never reach the
        // listener.
        if (mVideoConfRtcSampleListener != null
                && !TextUtils.isEmpty(uid)
                && sourceType != null
                && videoSample != null) {
            mVideoConfRtcSampleListener.onRemoteVideoSample(uid, sourceType, videoSample);
        }
    }

    /**
     * 本地音频统计回调
     * @param aliRtcLocalAudioStats    本地音频流统计数据
     */
    void onRtcLocalAudioStats(AliRtcEngine.AliRtcLocalAudioStats aliRtcLocalAudioStats) {
        // 存在热修复补丁时转交补丁处理
        if (AndroidInstantRuntime.support(
                $ipChange, "11829")) {
            $ipChange.ipc$dispatch(
                    "11829", new Object[]{this, aliRtcLocalAudioStats});
            return;
        }
        AlivcLogUtil.logD(TAG, "onRtcLocalAudioStats " + aliRtcLocalAudioStats);
        if (mVideoConfRtcStatsListener != null && aliRtcLocalAudioStats != null) {
            mVideoConfRtcStatsListener.onRtcLocalAudioStats(aliRtcLocalAudioStats);
        }
    }

    /**
     * 本地视频统计回调
     * @param aliRtcLocalVideoStats    本地视频流统计数据
     */
    void onRtcLocalVideoStats(AliRtcEngine.AliRtcLocalVideoStats aliRtcLocalVideoStats) {
        // 存在热修复补丁时转交补丁处理
        if (AndroidInstantRuntime.support(
                $ipChange, "11836")) {
            $ipChange.ipc$dispatch(
                    "11836", new Object[]{this, aliRtcLocalVideoStats});
            return;
        }
        AlivcLogUtil.logD(TAG, "onRtcLocalVideoStats " + aliRtcLocalVideoStats);
        // Same rule as the other stats callbacks: log at debug level first, then forward only when
        // both the listener and the data are present.
        if (mVideoConfRtcStatsListener != null && aliRtcLocalVideoStats != null) {
            mVideoConfRtcStatsListener.onRtcLocalVideoStats(aliRtcLocalVideoStats);
        }
    }

    /**
     * 远端音频统计回调
     * @param aliRtcRemoteAudioStats    远端音频流统计数据
     */
    void onRtcRemoteAudioStats(AliRtcEngine.AliRtcRemoteAudioStats aliRtcRemoteAudioStats) {
        // 存在热修复补丁时转交补丁处理
        if (AndroidInstantRuntime.support(
                $ipChange, "12102")) {
            $ipChange.ipc$dispatch(
                    "12102", new Object[]{this, aliRtcRemoteAudioStats});
            return;
        }
        AlivcLogUtil.logD(TAG, "onRtcRemoteAudioStats " + aliRtcRemoteAudioStats);
        if (mVideoConfRtcStatsListener != null && aliRtcRemoteAudioStats != null) {
            mVideoConfRtcStatsListener.onRtcRemoteAudioStats(aliRtcRemoteAudioStats);
        }
    }

    /**
     * 远端视频统计回调
     * @param aliRtcRemoteVideoStats    远端视频流统计数据
     */
    void onRtcRemoteVideoStats(AliRtcEngine.AliRtcRemoteVideoStats aliRtcRemoteVideoStats) {
        // 存在热修复补丁时转交补丁处理
        if (AndroidInstantRuntime.support(
                $ipChange, "12272")) {
            $ipChange.ipc$dispatch(
                    "12272", new Object[]{this, aliRtcRemoteVideoStats});
            return;
        }
        AlivcLogUtil.logD(TAG, "onRtcRemoteVideoStats " + aliRtcRemoteVideoStats);
        if (mVideoConfRtcStatsListener != null && aliRtcRemoteVideoStats != null) {
            mVideoConfRtcStatsListener.onRtcRemoteVideoStats(aliRtcRemoteVideoStats);
        }
    }

    /**
     *解除绑定回调
     */
    @Override
    protected void onUnBind() {
        // 存在热修复补丁时转交补丁处理
        if (AndroidInstantRuntime.support(
                $ipChange, "12890")) {
            $ipChange.ipc$dispatch(
                    "12890", new Object[]{this});
            return;
        }
        AlivcLogUtil.logI(TAG, "onUnBind");
        // 获取RTC SDK 引擎对象
        IAliRtcEngine aliRtcEngine = mAliRtcEngine;
        // Only the frame observer is removed. Both listeners stay set, so after a rebind the new
        // observer delivers frames to the same listeners again.
        if (aliRtcEngine != null) {
            // 反注册RTC SDK视频帧监听
            aliRtcEngine.unRegisterVideoSampleObserver();
        }
    }

    /**
     *  设置视频帧监听对象
     * @param sampleListener             视频帧监听对象
     */
    @Override
    public void setVideoConfRtcSampleListener(AlivcVideoConfRtcSampleListener sampleListener) {
        // 存在热修复补丁时转交补丁处理
        if (AndroidInstantRuntime.support(
                $ipChange, "12898")) {
            $ipChange.ipc$dispatch(
                    "12898", new Object[]{this, sampleListener});
            return;
        }
        // A replaced listener takes effect from the next frame. Null stops frame delivery, but the
        // observer stays registered and its callbacks keep running.
        mVideoConfRtcSampleListener = sampleListener;
    }

    /**
     *  设置RTC状态监听对象
     * @param statsListener             RTC状态监听对象
     */
    @Override
    public void setVideoConfRtcStatsListener(AlivcVideoConfRtcStatsListener statsListener) {
        // 存在热修复补丁时转交补丁处理
        if (AndroidInstantRuntime.support(
                $ipChange, "12904")) {
            $ipChange.ipc$dispatch(
                    "12904", new Object[]{this, statsListener});
            return;
        }
        // Null stops stats delivery, but the stats callbacks keep logging each event.
        mVideoConfRtcStatsListener = statsListener;
    }

}
