package com.alibaba.android.livestream.alirtc.listener;

import com.alibaba.android.livestream.alirtc.api.AliRtcLiveStream;
import com.alibaba.android.livestream.alirtc.data.AliRtcLiveStreamConstants;

/**
 * LiveStream网络状态回调
 */
public interface LiveStreamNetworkListener {

    /**
     * 网络链路恢复回调
     * @param liveStream
     */
    public void onConnectionRecovery(AliRtcLiveStream liveStream);

    /**
     * 网络链路异常回调
     * @param liveStream
     */
    public void onConnectFail(AliRtcLiveStream liveStream);

    /**
     * 本地网络状态更新
     * @param channel
     * @param liveStream
     * @param networkQuality
     */
    public void onLocalNetworkStatusUpdate(String channel, AliRtcLiveStream liveStream, AliRtcLiveStreamConstants.AliRtcLiveStreamNetworkStatus networkQuality);
}
