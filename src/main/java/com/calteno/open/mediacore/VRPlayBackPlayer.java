/*
 * Plays VR playback content in a video view that VideoViewFactory creates under the "utovr_player"
 * key, and ignores the reuse flag. Dual-screen and gyro settings are passed straight to that view.
 * Extended status is tracked as Seeking and SeekEnd. start switches to Seeking when playback
 * begins from a state other than Prepare, Paused, Playing or Completed and does not end in Error;
 * onVideoPrepared switches to SeekEnd. setMediaSource stops the current video whenever the URL
 * changes.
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

/**
 * VRPlayBackPlayer 专门为VR
 **/
public class VRPlayBackPlayer extends AbstractMediaPlayer {


    /**
     * 构造方法
     *
     * @param context         上下文
     * @param stateManager    状态管理器
     * @param strategyManager 策略管理器
     * @param playerData      播放数据
     */
    public VRPlayBackPlayer(Context context, IStateManager stateManager,
            IStrategyManager strategyManager, PlayerData playerData) {
        super(context, stateManager, strategyManager, playerData);
        attachVideoView();
    }

    @Override
    protected IVideoView createVideo(boolean reusePlayer) {
        // The reusePlayer argument is ignored. The view always comes from the factory's
        // "utovr_player" variant.
        return VideoViewFactory.createVideoView(getContext(), mVideoViewListener,
                "utovr_player");
    }

    /**
     * 是否开启双屏
     *
     * @return 是否开启双屏
     */
    @Override
    public boolean isDualScreenEnabled() {
        // Reads the setting from the current video view, so mVideoView must already exist.
        return mVideoView.isDualScreenEnabled();
    }

    /**
     * 陀螺仪是否开启
     *
     * @return 是否打开陀螺仪
     */
    @Override
    public boolean isGyroEnabled() {
        return mVideoView.isGyroEnabled();
    }

    @Override
    protected void onVideoSizeChanged(int width, int height) {
        // do nothing
    }

    @Override
    protected void onVideoPrepared() {
        // Closes the Seeking status that start set.
        mStateManager.switchState(PlayerStateData.PlayExtendStatus.class, PlayerStateData.PlayExtendStatus.SeekEnd);
    }

    @Override
    protected void onVideoError(int errorCode, String errorMessage) {
        //do nothing
    }

    /**
     * 设置双屏是否打开
     *
     * @param isEnable 是否打开双屏
     */
    @Override
    public void setDualScreenEnabled(boolean isEnable) {
        mVideoView.setDualScreenEnabled(isEnable);
    }

    /**
     * 设置陀螺仪是否打开
     *
     * @param isEnable 是否打开陀螺仪
     */
    @Override
    public void setGyroEnabled(boolean isEnable) {
        mVideoView.setGyroEnabled(isEnable);
    }

    @Override
    public void setMediaSource(MediaSource mediaSource) {
        // Unlike SingleMediaPlayer there is no reuse check, so any change to a different URL stops
        // the previous video.
        if (mediaSource != null && getMediaSource() != null && !StringUtil
                .equals(mediaSource.getVideoUrl(), getVideoUrl())) {
            stop(); // 主动停止上一个视频播放
        }
        super.setMediaSource(mediaSource);
    }

    @Override
    public void start() {
        // Snapshot taken before super.start so it can be compared with the state afterwards. For
        // example, Stopped to Playing switches to Seeking, Paused to Playing leaves the status
        // unchanged, and Stopped to Error leaves it unchanged.
        IState stateBefore = mStateManager.getState(PlayerStateData.PlayStatus.class);
        super.start();
        IState stateAfter = mStateManager.getState(PlayerStateData.PlayStatus.class);
        if (stateBefore != PlayerStateData.PlayStatus.Prepare && stateBefore != PlayerStateData.PlayStatus.Paused
                && stateBefore != PlayerStateData.PlayStatus.Playing
                && stateBefore != PlayerStateData.PlayStatus.Completed
                && stateAfter != PlayerStateData.PlayStatus.Error) {
            mStateManager.switchState(PlayerStateData.PlayExtendStatus.class,
                    PlayerStateData.PlayExtendStatus.Seeking);
        }
    }
}
