/*
 * Base AbstractMediaPlayer that drives one video view created through VideoViewFactory, attaching
 * it from the constructor. It adds extended-state transitions around loading: startVideo switches
 * to Loading when playback starts from Stopped or Initialized, and onVideoPrepared switches to
 * LoadingEnd. setMediaSource stops the current video when the new source has a different URL,
 * unless needReusePlayer reports that the player is reused. Subclasses override that hook and
 * createVideo to adopt cached players.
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
 * 单个视频播放器，对应一个player，适合普通的单个多媒体播放
 **/
public class SingleMediaPlayer extends AbstractMediaPlayer {

    /**
     * 构造方法
     *
     * @param context         上下文
     * @param stateManager    状态管理器
     * @param strategyManager 策略管理器
     * @param playerData      播放数据
     */
    public SingleMediaPlayer(Context context, IStateManager stateManager,
            IStrategyManager strategyManager, PlayerData playerData) {
        super(context, stateManager, strategyManager, playerData);
        // Runs subclass overrides of attachVideoView before the subclass constructors run, while
        // their fields still hold default values.
        attachVideoView();
    }

    @Override
    protected IVideoView createVideo(boolean reusePlayer) {
        return VideoViewFactory.createVideoView(getContext(), mVideoViewListener, reusePlayer);
    }

    @Override
    protected void onVideoSizeChanged(int width, int height) {
        // do nothing
    }

    @Override
    protected void onVideoPrepared() {
        // 已加载完成
        mStateManager.switchState(PlayerStateData.PlayExtendStatus.class,
                PlayerStateData.PlayExtendStatus.LoadingEnd);
    }

    @Override
    public void setMediaSource(MediaSource mediaSource) {
        // Stops playback only when a previous source exists, the new one is non-null, the URL
        // differs and reuse is not requested. Setting the same URL again, or a first source,
        // leaves playback untouched.
        if (mediaSource != null && getMediaSource() != null && !StringUtil
                .equals(mediaSource.getVideoUrl(), getVideoUrl())
                && !needReusePlayer(mediaSource)) {
            // The stop happens before super.setMediaSource, so the old video ends before the new
            // source replaces it.
            stop(); // 主动停止上一个视频播放
        }
        super.setMediaSource(mediaSource);
    }

    @Override
    protected void startVideo() {
        super.startVideo();
        // The state is read after super.startVideo, so the check sees whatever state that call
        // left behind.
        IState state = mStateManager.getState(PlayerStateData.PlayStatus.class);
        if (state == PlayerStateData.PlayStatus.Stopped || state == PlayerStateData.PlayStatus.Initialized) {
            mStateManager.switchState(PlayerStateData.PlayExtendStatus.class,
                    PlayerStateData.PlayExtendStatus.Loading);
        }
    }

    @Override
    protected boolean needReusePlayer(MediaSource targetMediaSource) {
        // Returning false here means that any URL change stops the current video.
        return false; // 默认不复用
    }

    @Override
    protected void onVideoError(int errorCode, String errorMessage) {
        //do nothing
    }
}
