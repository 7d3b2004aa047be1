/*
 * Describes one subscription to a user's media: whose stream, which video stream type, which
 * render mode and the SophonSurfaceView it is drawn into. The constructor fills in type and mode
 * defaults, so a caller can set just the user id and view. The setters do not check their
 * arguments, so null can replace the defaults again. toString summarises the record and identifies
 * the view only by its hash code.
 */
package com.alivc.live.conf.data;

import com.alivc.live.conf.constants.AlivcVideoConfRenderMode;
import com.alivc.live.conf.constants.AlivcVideoConfVideoStreamType;

import org.webrtc.sdk.SophonSurfaceView;

public class AlivcVideoConfSubscribeInfo {
    private String mUserId;
    private AlivcVideoConfVideoStreamType mVideoType;
    private AlivcVideoConfRenderMode mRenderMode;
    /**
     * Stays null until setSubscribeView is called; the constructor does not create a view.
     */
    private SophonSurfaceView mSubscribeView;

    /**
     * Only the stream type and render mode get defaults here, as
     * AlivcVideoConfVideoStreamTypeAudioOnly and Render_Mode_Auto.
     */
    public AlivcVideoConfSubscribeInfo() {
        mVideoType = AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeAudioOnly;
        mRenderMode = AlivcVideoConfRenderMode.Render_Mode_Auto;
    }

    /**
     * 获取渲染模式
     * @return 渲染模式
     */
    public AlivcVideoConfRenderMode getRenderMode() {
        return mRenderMode;
    }

    /**
     * 获取渲染view
     * @return 渲染view
     */
    public SophonSurfaceView getSubscribeView() {
        return mSubscribeView;
    }

    /**
     * 获取用户id
     * @return 用户id
     */
    public String getUserId() {
        return mUserId;
    }

    /**
     * 获取视频流类型
     * @return 视频流类型
     */
    public AlivcVideoConfVideoStreamType getVideoType() {
        return mVideoType;
    }

    /**
     * 设置渲染模式
     * @param renderMode 渲染模式
     */
    public void setRenderMode(AlivcVideoConfRenderMode renderMode) {
        mRenderMode = renderMode;
    }

    /**
     * 设置渲染view
     * @param subscribeView 渲染view
     */
    public void setSubscribeView(SophonSurfaceView subscribeView) {
        mSubscribeView = subscribeView;
    }

    /**
     * 设置用户id
     * @param userId 用户id
     */
    public void setUserId(String userId) {
        mUserId = userId;
    }

    /**
     * 设置视频流类型
     * @param videoType 视频流类型
     */
    public void setVideoType(AlivcVideoConfVideoStreamType videoType) {
        mVideoType = videoType;
    }

    @Override
    public String toString() {
        return "AlivcVideoConfSubscribeInfo{" +
                "mUserId='" + mUserId + '\'' +
                ", mVideoType=" + mVideoType +
                ", mRenderMode=" + mRenderMode +
                ", mSubscribeView=" + (mSubscribeView != null ? mSubscribeView.hashCode() : "null") +
                '}';
    }
}
