package com.alibaba.android.livestream.alirtc.listener;

import com.alibaba.android.livestream.alirtc.data.AliRtcLiveStreamStats;

/**
 * LiveStream其他回调
 */
public interface LiveStreamNotifyListener {
    /**
     * 首次解码远端音视频回调
     * @param infoTag
     */
    public void onFirstRemoteVideoFrameDrawn(String infoTag);

    /**
     * 是否允许推流
     */
    public void onPublishChangedNotify(int errorCode, boolean allow);

    /**
     * 远端有用户发布流
     * @param userId 用户
     */
    public void onRemotePublishStreamNotify(String userId);

    /**
     * 音视频器SDK调用统计回调
     * @param statsDataModel
     */
    public void onRtcLiveStreamStats(AliRtcLiveStreamStats.LiveStreamRtcStats statsDataModel);

    /**
     * 本地视频数据回调
     * @param statsDataModel
     */
    public void onRtcLiveStreamLocalVideoStats(AliRtcLiveStreamStats.LiveStreamLocalVideoStats statsDataModel);

    /**
     * 远端视频数据回调
     * @param statsDataModel
     */
    public void onRtcLiveStreamRemoteVideoStats(AliRtcLiveStreamStats.LiveStreamRemoteVideoStats statsDataModel);
}
