/*
 * A live VR player built on AbstractMediaPlayer, with the VR video view attached while the object
 * is built. Touch, gyro and dual-screen controls are passed straight to mVideoView. Loading state
 * is kept in mStateManager: startVideo switches PlayExtendStatus to Loading when playback begins
 * from Stopped or Initialized, and onVideoPrepared later switches it to LoadingEnd. Pausing stops
 * the stream, and setting a source with a different URL stops the current playback before the base
 * class takes the new source.
 */
package com.calteno.open.mediacore;

import android.content.Context;
import android.text.TextUtils;

import com.calteno.open.mediacore.bean.MediaSource;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IStateManager;
import com.calteno.open.mediacore.interfaces.IStrategyManager;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.mediacore.videoview.VideoViewFactory;

public class VRLivePlayer extends AbstractMediaPlayer {

    public VRLivePlayer(Context context,
                        IStateManager stateManager,
                        IStrategyManager strategyManager,
                        PlayerData data) {
        super(context, stateManager, strategyManager, data);
        attachVideoView();
    }

    @Override
    protected IVideoView createVideo(boolean vr) {
        // The vr argument is not read, so every call asks the factory for the same "vr_aliplayer"
        // view kind, wired to the base class's mVideoViewListener.
        return VideoViewFactory.createVideoView(getContext(), mVideoViewListener, "vr_aliplayer");
    }

    /**
     * 开启/禁用VR交互
     *
     * @param enable true:开启VR交互, false:禁止VR交互
     */
    @Override
    public void enableVRTouch(boolean enable) {
        // Each VR control method delegates to mVideoView with no state kept here, so the getters
        // report whatever the view currently holds.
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
        // Closes the loading phase that startVideo opened; errors and size changes below change no
        // state.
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
    public void pause() {
        // 直播暂停时直接停止播放
        super.stop();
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
        // Playback stops only when a source is already set and the new one has a different URL;
        // the first source, the same URL again, or null goes straight to the base class.
        if (mediaSource != null && mMediaSource != null && !TextUtils.equals(mMediaSource.getVideoUrl(), mediaSource.getVideoUrl())) {
            stop();
        }
        super.setMediaSource(mediaSource);
    }

    @Override
    protected void startVideo() {
        // The status is read after the base start returns, so the Loading switch depends on the
        // PlayStatus the base call leaves behind.
        super.startVideo();
        // 从停止或初始化状态开始播放时进入加载状态
        IState status = mStateManager.getState(PlayerStateData.PlayStatus.class);
        // A start from any other status, for example Paused, leaves PlayExtendStatus as it was, so
        // only a fresh or stopped stream enters Loading.
        if (status == PlayerStateData.PlayStatus.Stopped || status == PlayerStateData.PlayStatus.Initialized) {
            mStateManager.switchState(PlayerStateData.PlayExtendStatus.class, PlayerStateData.PlayExtendStatus.Loading);
        }
    }
}
