/*
 * A VR on-demand player built on AbstractMediaPlayer that attaches its VR video view during
 * construction. It passes touch, gyro and dual-screen controls directly to mVideoView. Its load
 * cycle is tracked in mStateManager: startVideo enters Loading from Stopped or Initialized, and
 * onVideoPrepared moves to LoadingEnd. Unlike the live player, pause is inherited, and a source
 * change is detected through getMediaSource and getVideoUrl.
 */
package com.calteno.open.mediacore;

import android.content.Context;

import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.mediacore.bean.MediaSource;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IStateManager;
import com.calteno.open.mediacore.interfaces.IStrategyManager;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.mediacore.videoview.VideoViewFactory;

public class VRVideoPlayer extends AbstractMediaPlayer {

    public VRVideoPlayer(Context context,
                         IStateManager stateManager,
                         IStrategyManager strategyManager,
                         PlayerData data) {
        super(context, stateManager, strategyManager, data);
        attachVideoView();
    }

    @Override
    protected IVideoView createVideo(boolean vr) {
        // The vr flag is not consulted; the same "vr_aliplayer" view kind is created on every
        // call.
        return VideoViewFactory.createVideoView(getContext(), mVideoViewListener, "vr_aliplayer");
    }

    /**
     * 开启/禁用VR交互
     *
     * @param enable true:开启VR交互, false:禁止VR交互
     */
    @Override
    public void enableVRTouch(boolean enable) {
        mVideoView.enableVRTouch(enable);
    }

    @Override
    public boolean isDualScreenEnabled() {
        return mVideoView.isDualScreenEnabled();
    }

    @Override
    public boolean isGyroEnabled() {
        return mVideoView.isGyroEnabled();
    }

    @Override
    public boolean isVRTouch() {
        return mVideoView.isVRTouch();
    }

    @Override
    protected void onVideoPrepared() {
        // Ends the Loading phase set by startVideo once the view reports it is prepared.
        mStateManager.switchState(PlayerStateData.PlayExtendStatus.class,
                PlayerStateData.PlayExtendStatus.LoadingEnd);
    }

    @Override
    protected void onVideoError(int errorId, String errorMessage) {

    }

    @Override
    protected void onVideoSizeChanged(int videoWidth, int videoHeight) {

    }

    @Override
    public void setDualScreenEnabled(boolean enable) {
        mVideoView.setDualScreenEnabled(enable);
    }

    @Override
    public void setGyroEnabled(boolean enable) {
        mVideoView.setGyroEnabled(enable);
    }

    @Override
    public void setMediaSource(MediaSource mediaSource) {
        // Stops only when a source is already present and the new URL differs from the current
        // getVideoUrl(). A first source, an identical URL or a null source skips the stop and goes
        // to the base class.
        if (mediaSource != null && getMediaSource() != null && !StringUtil.equals(mediaSource.getVideoUrl(), getVideoUrl())) {
            stop();
        }
        super.setMediaSource(mediaSource);
    }

    @Override
    protected void startVideo() {
        super.startVideo();
        // 从停止或初始化状态开始播放时进入加载状态
        IState status = mStateManager.getState(PlayerStateData.PlayStatus.class);
        // Only a start from Stopped or Initialized enters Loading; resuming from another status
        // such as Paused leaves PlayExtendStatus unchanged.
        if (status == PlayerStateData.PlayStatus.Stopped || status == PlayerStateData.PlayStatus.Initialized) {
            mStateManager.switchState(PlayerStateData.PlayExtendStatus.class, PlayerStateData.PlayExtendStatus.Loading);
        }
    }
}
