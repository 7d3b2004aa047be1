/*
 * Live-stream player on top of the shared media player base. It attaches its video view as soon as
 * it is built. Starting playback marks the extend state as Loading, and preparation marks it
 * LoadingEnd. Pausing stops the stream instead of pausing it, and switching to a different URL
 * stops the running stream before the base class takes the new source. Error and size-change
 * callbacks are deliberately ignored.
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

/**
 * 直播的播放器
 */
public class LiveMediaPlayer extends AbstractMediaPlayer {

    public LiveMediaPlayer(Context context, IStateManager stateManager,
        IStrategyManager strategyManager, PlayerData playerData) {
        // The video view is attached right after the base constructor, so the player has a view
        // from the moment it exists.
        super(context, stateManager, strategyManager, playerData);
        // init video view
        attachVideoView();
    }

    @Override
    protected IVideoView createVideo(boolean forceUseSurfaceView) {
        // Passes the inherited view listener and the surface-view flag through to the factory
        // unchanged.
        return VideoViewFactory.createVideoView(getContext(), mVideoViewListener, forceUseSurfaceView);
    }

    @Override
    protected void onVideoError(int what, String msg) {
        // nothing
    }

    @Override
    protected void onVideoPrepared() {
        // Pairs with startVideo: the Loading extend state switched on there becomes LoadingEnd
        // once the stream is prepared.
        mStateManager.switchState(PlayerStateData.PlayExtendStatus.class, PlayerStateData.PlayExtendStatus.LoadingEnd);
    }

    @Override
    protected void onVideoSizeChanged(int videoWidth, int videoHeight) {
        // do nothing
    }

    @Override
    public void pause() {
        // While the play status is Error, pause does nothing. Otherwise the live stream is stopped
        // outright through the base stop. A null state manager skips the check and stops.
        if (mStateManager != null &&
            mStateManager.getState(PlayerStateData.PlayStatus.class) == PlayerStateData.PlayStatus.Error) {
            return;
        }
        super.stop();
    }

    @Override
    public void setMediaSource(MediaSource mediaSource) {
        // Only a different URL stops the running stream first; the same URL, or null on both
        // sides, keeps it. A null source goes straight to the base class, which ignores it.
        if(mediaSource != null && mMediaSource != null && !TextUtils.equals(mMediaSource.getVideoUrl(), mediaSource.getVideoUrl())){
            stop();
        }
        super.setMediaSource(mediaSource);
    }

    /**
     * 开始播放
     */
    @Override
    protected void startVideo() {
        super.startVideo();
        // The status is read after the base start. Loading is raised only when playback starts
        // from Stopped or Initialized, and any other status leaves the extend state as it is.
        IState mediaStatus = mStateManager.getState(PlayerStateData.PlayStatus.class);
        if(mediaStatus == PlayerStateData.PlayStatus.Stopped || mediaStatus == PlayerStateData.PlayStatus.Initialized){
            mStateManager.switchState(PlayerStateData.PlayExtendStatus.class, PlayerStateData.PlayExtendStatus.Loading);
        }
    }

}
