/*
 * Playback monitoring contract. Setters attach the business, CDN IP and video view. The host then
 * reports lifecycle moments such as start, first frame, seek and buffer spans, error codes,
 * retries, and bitrate downgrades, with a flag for whether a downgrade succeeded.
 */
package com.calteno.open.video.interfaces;

import com.calteno.open.mediacore.interfaces.IVideoView;

public interface IVideoMonitor {

    void setBusiness(String business);

    void setCdnIp(String cdnIp);

    void monitorStart();

    void monitorPause();

    void monitorStop();

    /**
     * 播放器渲染第一帧
     */
    void monitorPrepared();

    /**
     * 分发第一帧事件
     */
    void monitorFirstFrame();

    void monitorSeek();

    void monitorSeekEnd();

    /**
     * 播放器进入缓冲
     */
    void monitorBufferStart();

    void monitorBufferEnd();

    void setVideoView(IVideoView videoView);

    void monitorError(int code);

    void monitorLiveDowngrade(int fromBitrate, int toBitrate);

    void monitorDowngrade(int fromBitrate);

    void monitorRetry();

    void setDowngradeSuccess(boolean isSuccess);
}
