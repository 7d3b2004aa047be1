package com.alivc.live.conf.listener;

import androidx.annotation.NonNull;

import com.alivc.rtc.AliRtcEngine;

/**
 * 视频会议统计信息的回调
 */
public interface AlivcVideoConfRtcStatsListener {

    /**
     * 本地视频流统计信息的回调
     *
     * @param stats
     */
    void onRtcLocalVideoStats(@NonNull AliRtcEngine.AliRtcLocalVideoStats stats);

    /**
     * 本地音频流统计信息的回调
     *
     * @param stats
     */
    void onRtcLocalAudioStats(@NonNull AliRtcEngine.AliRtcLocalAudioStats stats);

    /**
     * 远端视频流统计信息的回调
     *
     * @param stats
     */
    void onRtcRemoteVideoStats(@NonNull AliRtcEngine.AliRtcRemoteVideoStats stats);

    /**
     * 远端音频流统计信息的回调
     *
     * @param stats
     */
    void onRtcRemoteAudioStats(@NonNull AliRtcEngine.AliRtcRemoteAudioStats stats);

    /**
     * 当前通话统计回调。
     *
     * @param stats
     */
    void onAliRtcStats(@NonNull AliRtcEngine.AliRtcStats stats);

}
