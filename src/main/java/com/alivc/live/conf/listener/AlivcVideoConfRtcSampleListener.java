package com.alivc.live.conf.listener;

import androidx.annotation.NonNull;

import com.alivc.rtc.AliRtcEngine;

/**
 * 视频会议视频数据回调
 */
public interface AlivcVideoConfRtcSampleListener {

    /**
     * 本端视频数据回调
     *
     * @param videoSourceType:视频源类型
     * @param videoSample：视频数据帧
     */
    void onLocalVideoSample(@NonNull AliRtcEngine.AliRtcVideoSourceType videoSourceType, @NonNull AliRtcEngine.AliRtcVideoSample videoSample);

    /**
     * 远端视频数据回调
     *
     * @param confUserId：用户唯一标识
     * @param videoSourceType:视频源类型
     * @param videoSample：视频数据帧
     */
    void onRemoteVideoSample(@NonNull String confUserId, AliRtcEngine.AliRtcVideoSourceType videoSourceType, @NonNull AliRtcEngine.AliRtcVideoSample videoSample);
}
