package com.alibaba.android.livestream.alirtc.listener;

import com.alibaba.android.livestream.alirtc.api.AliRtcLiveStream;
import com.alibaba.android.livestream.alirtc.data.AliRtcLiveStreamError;

/**
 * LiveStream错误回调
 */
public interface LiveStreamErrorListener {

    /**
     * SDK调用出错
     * @param liveStream
     * @param error
     */
    public void onSDKError(AliRtcLiveStream liveStream, AliRtcLiveStreamError error);

    /**
     * SDK内部出错
     * @param liveStream
     * @param error
     */
    public void onSystemError(AliRtcLiveStream liveStream, AliRtcLiveStreamError error);
}
