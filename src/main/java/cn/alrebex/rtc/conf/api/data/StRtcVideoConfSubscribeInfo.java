/*
 * Describes one subscription request: the user to subscribe to, the stream type to receive and the
 * SurfaceView that should draw that user's video.
 */
package cn.alrebex.rtc.conf.api.data;

import android.view.SurfaceView;

import cn.alrebex.rtc.conf.api.constants.StRtcVideoConfStreamType;

/**
 * 订阅信息
 */
public class StRtcVideoConfSubscribeInfo {

    /**
     * 用户ID
     */
    private String userId;

    /**
     * 订阅模式
     */
    private StRtcVideoConfStreamType streamType;

    /**
     * 订阅流的视频路绘制控件
     */
    private SurfaceView subscribeView;

    /**
     * streamType defaults to AudioOnly rather than null, so getStreamType returns null only after
     * setStreamType(null). userId and subscribeView stay null until they are set.
     */
    public StRtcVideoConfSubscribeInfo() {
        streamType = StRtcVideoConfStreamType.AudioOnly;
    }

    public StRtcVideoConfStreamType getStreamType() {
        return streamType;
    }

    public SurfaceView getSubscribeView() {
        return subscribeView;
    }

    public String getUserId() {
        return userId;
    }

    public void setStreamType(StRtcVideoConfStreamType streamType) {
        this.streamType = streamType;
    }

    public void setSubscribeView(SurfaceView subscribeView) {
        this.subscribeView = subscribeView;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "StRtcVideoConfSubscribeInfo{" +
                "userId='" + userId + '\'' +
                ", streamType=" + streamType +
                ", subscribeView=" + subscribeView +
                '}';
    }
}
