/*
 * Plays a portrait stream as a SingleMediaPlayer that can take over a player instance parked in
 * PortraitLivePlayerUtil under mPlayerData.playerCoreId instead of creating a new one. createVideo
 * pulls the cached player and its saved width and height, rebinds this view's listener and marks
 * the player data prepared. needReusePlayer reports reuse for any positive playerCoreId, which
 * stops SingleMediaPlayer.setMediaSource from halting playback when the URL changes. The video
 * view is added to this layout only once a nonzero width and height are known, either from the
 * player data or from onVideoSizeChanged.
 */
package com.calteno.open.mediacore;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.mediacore.bean.MediaSource;
import com.calteno.open.mediacore.interfaces.IStateManager;
import com.calteno.open.mediacore.interfaces.IStrategyManager;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.videoview.VideoViewFactory;

import java.util.HashMap;

/**
 * 竖屏播放器，可复用按playerCoreId缓存的播放器实例
 **/
public class PortraitLiveBackMediaPlayer extends SingleMediaPlayer {

    /**
     * Last known video size. Both stay 0 until they are read from the player data or reported by
     * onVideoSizeChanged. The SingleMediaPlayer constructor already calls attachVideoView before
     * this constructor body runs, and at that point both are still 0.
     */
    private int videoWidth;
    private int videoHeight;

    /**
     * 构造方法
     *
     * @param context         上下文
     * @param stateManager    状态管理器
     * @param strategyManager 策略管理器
     * @param playerData      播放数据
     */
    public PortraitLiveBackMediaPlayer(Context context, IStateManager stateManager,
            IStrategyManager strategyManager, PlayerData playerData) {
        super(context, stateManager, strategyManager, playerData);
    }

    /**
     * Copies state from the adopted player into the player data: prepared, seekable both ways and
     * its duration. The size comes from the cache and is 0 when the cache held no Integer.
     */
    private void resetPlayerState(IVideoView player, int videoWidth, int videoHeight) {
        MediaTracker.reportVideoLogs("resetPlayerStateAndData \u91cd\u7f6e\u64ad\u653e\u72b6\u6001");
        mPlayerData.setCanSeekBack(true);
        mPlayerData.setCanSeekForward(true);
        mPlayerData.setPrepared();
        mPlayerData.setDuration(player.getDuration());
        // 使用缓存中保存的视频宽高
        mPlayerData.setVideoWidth(videoWidth);
        mPlayerData.setVideoHeight(videoHeight);
    }


    @Override
    protected void attachVideoView() {
        // Detaches the view from its current parent, which may be this layout, so that the block
        // below can re-add it with fresh layout params.
        if (mVideoView != null && mVideoView.getVideoView() != this) {
            // 先将VideoView从原父布局中删除
            ViewUtils.removeViewFromParent(mVideoView.getVideoView());
            // Falls back to the player data only when both values are unset. A known size such as
            // 0x720 is kept as it is.
            if (videoHeight == 0 && videoWidth == 0) {
                if (mPlayerData != null) {
                    videoHeight = mPlayerData.getVideoHeight();
                    videoWidth = mPlayerData.getVideoWidth();
                }
            }
        }

        // The view is added only when it has no parent and both sizes are nonzero. With 0x0 it
        // stays detached until onVideoSizeChanged reports a real size. Index 0 places it beneath
        // the other children.
        if (mVideoView != null && mVideoView.getVideoView().getParent() == null
                && (videoWidth != 0 && videoHeight != 0)) {
            // 铺满并居中
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            addView(mVideoView.getVideoView(), 0, params);
            setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected IVideoView createVideo(boolean clearDraw) {
        if (mPlayerData != null) {
            // The saved info is read before takePlayerById, because taking the player also deletes
            // its info entry.
            HashMap<String, Object> savedVideoInfo = PortraitLivePlayerUtil.getVideoInfo(mPlayerData.playerCoreId);
            int videoWidth = 0;
            int videoHeight = 0;
            // If an entry is missing or was saved as null, the value falls through as 0.
            if (savedVideoInfo != null
                    && savedVideoInfo.get(PortraitLivePlayerUtil.VIDEO_WIDTH) instanceof Integer) {
                videoWidth = (int) savedVideoInfo.get(PortraitLivePlayerUtil.VIDEO_WIDTH);
            }
            if (savedVideoInfo != null
                    && savedVideoInfo.get(PortraitLivePlayerUtil.VIDEO_HEIGHT) instanceof Integer) {
                videoHeight = (int) savedVideoInfo.get(PortraitLivePlayerUtil.VIDEO_HEIGHT);
            }
            // The take removes the player from the cache, so no other view can adopt the same
            // instance.
            IVideoView player = PortraitLivePlayerUtil.takePlayerById(mPlayerData.playerCoreId);
            if (player != null) {
                player.setMuted(false);
                resetPlayerState(player, videoWidth, videoHeight);
                VideoViewFactory.bindListener(player, mVideoViewListener, false);
                return player;
            }
        }
        // Used when there is no player data or no cached player under this id; clearDraw is passed
        // only here.
        return VideoViewFactory.createVideoView(getContext(), mVideoViewListener, clearDraw);
    }

    @Override
    protected boolean needReusePlayer(MediaSource mediaSource) {
        // Any positive playerCoreId counts as reuse. An id of 0 or less creates a fresh player.
        return mPlayerData != null && mPlayerData.playerCoreId > 0;
    }

    @Override
    protected void onVideoSizeChanged(int width, int height) {
        // Store the reported size, then retry attaching. An already attached view is removed and
        // re-added.
        videoWidth = width;
        videoHeight = height;
        attachVideoView();
    }
}
