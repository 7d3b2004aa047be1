package com.alibaba.android.livestream.alirtc.listener;

import com.alibaba.android.livestream.alirtc.api.AliRtcLiveStream;
import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcRemoteUserInfo;

/**
 * LiveStream关键路径回调
 */
public interface LiveStreamListener {

    /**
     * 创建连接并获取Channel资源成功回调
     * @param liveStream
     */
    public void onJoinLiveSuccess(AliRtcLiveStream liveStream);

    /**
     * 创建连接并获取Channel资源失败回调
     * @param liveStream
     */
    public void onJoinLiveFailure(AliRtcLiveStream liveStream);

    /**
     * 释放Channel资源成功回调
     * @param liveStream
     */
    public void onLeaveLiveSuccess(AliRtcLiveStream liveStream);

    /**
     * 释放Channel资源失败回调
     * @param liveStream
     */
    public void onLeaveLiveFailure(AliRtcLiveStream liveStream);

    /**
     * 上麦时用户主动下麦回调
     * @param liveStream
     */
    public void onLeaveWheat(AliRtcLiveStream liveStream, String userId);

    /**
     * 被房主踢下麦的回调
     * @param liveStream
     */
    public void onKickOffWheat(AliRtcLiveStream liveStream);

    /**
     * 追加布局的回调
     *
     * @param userInfo       用户信息
     * @param oldCanvas 旧的画布
     * @param newCanvas 新的画布
     */
    public void updateRemoteDisplay(AliRtcRemoteUserInfo userInfo, AliRtcEngine.AliRtcVideoCanvas oldCanvas, AliRtcEngine.AliRtcVideoCanvas newCanvas);
}
