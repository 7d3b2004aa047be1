/*
 * Turns seek-bar drag events into a player seek. A drag start marks the shared player data as
 * seeking. Each drag move stores the ratio there and converts it into a target position, and the
 * drag end applies that position and clears the seeking flag. The end step either forwards the
 * shared current position to the multi-screen service and tracks the click, or seeks the local
 * player and resumes it. Which local seek call is used depends on the accurate flag and duration
 * threshold loaded from SeekAguaConfigHelper when the handler is built.
 */
package com.alibaba.android.uc.service.web.embed.video;

import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.video.constant.EventParamsKey;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.handler.AbstractEventHandler;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.multiscreen.MultiScreenService;
import com.calteno.open.video.multiscreen.track.MultiScreenTrack;
import com.calteno.open.video.util.LogUtils;
import com.calteno.open.video.util.SeekAguaConfigHelper;
import com.calteno.open.video.util.VideoUtils;

public class VideoBrowserSeekBarHandler extends AbstractEventHandler {

    /**
     * Target position in the player's duration units. Each drag move writes it and the drag end
     * reads it, so a drag end with no prior move reuses the last value (0 at first).
     */
    private int seekPosition = 0;
    boolean seekAccurate = false;
    /**
     * Stays -1 unless config is loaded; the threshold check then compares the duration against
     * -1000, which no non-negative duration meets.
     */
    long inaccurateFiredDuration = -1;

    public VideoBrowserSeekBarHandler(IVideoView videoView, IVideoEnv playerEnv) {
        super(videoView, playerEnv);
        initSeekAguaConfig();
    }

    @Override
    public boolean handleEvent(int eventType, EventParams data, EventParams utData) {
        switch (eventType) {
            case 10004://进度条开始滑动事件
                mPlayerEnv.getPlayerData_2().setSeeking(true);
                break;
            case 10003://进度条滑动中 更新UI节目
                updateSeekPositionByRatio(data);
                break;
            case 10005://进度条滑动结束,操作播放器seek
                applySeekToPlayer();
                mPlayerEnv.getPlayerData_2().setSeeking(false);
                break;
            default:
                break;
        }
        // Always returns false, whatever the event type.
        return false;
    }

    private void applySeekToPlayer() {
        if (mPlayer == null) return;
        IState multiScreenState = mPlayerEnv.getStateManager().getState(PlayerExtendStateData.MultiScreenConnectStatus.class);

        // With any state other than these two, the drag end seeks nothing, and handleEvent only
        // clears the seeking flag.
        if (multiScreenState == PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenConnected) {
            //小窗状态下，进度条直接seek到pos位置
            seekPosition = mPlayerEnv.getPlayerData_2().getCurPosition();
            MultiScreenService.getInstance().seekMultiScreen(seekPosition);
            trackMultiScreenSeek();
        } else if (multiScreenState == PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected) {
            //未小窗的情况下操作seek方法
            seekPlayerToPosition();
            // A local seek also resumes a paused player.
            if (!mPlayer.isPlaying()) {
                mPlayer.start();
            }
        }
    }

    private void updateSeekPositionByRatio(EventParams data) {
        if (mPlayerEnv == null || mPlayer == null) return;
        float progressRatio = (float) EventParams.get(data, EventParamsKey.PROGRESS_RATIO, 0);
        mPlayerEnv.getPlayerData_2().setRatio(progressRatio);//保存正在调节的进度比例 供显示当前进度时间
        // Example: a duration of 120000 and a ratio of 0.25 give 30000; the int cast truncates any
        // fraction toward zero.
        seekPosition = (int) (mPlayer.getDuration() * progressRatio);
    }

    private void seekPlayerToPosition() {
        if (mPlayer == null) return;
        if (mPlayerEnv == null) {
            mPlayer.seekTo(seekPosition);
            return;
        }
        // Local UGC short videos skip the configured mode and always use the plain seek.
        if (VideoUtils.isUgcShortVideo(mPlayerEnv) && VideoUtils.isLocal(mPlayerEnv)) {
            mPlayer.seekTo(seekPosition);
            return;
        }
        Logger.d("VIDEO_SEEK", "agua配置 inaccurateFiredDuration =" + inaccurateFiredDuration + ", accurate = " + seekAccurate);
        // The configured threshold is scaled by 1000 before comparison. For example, a threshold
        // of 60 makes any duration up to 60000 use accurate seek regardless of seekAccurate.
        if (mPlayerEnv.getPlayerData_2().getDuration() <= inaccurateFiredDuration * 1000) {
            Logger.d("VIDEO_SEEK", "视频时长小于配置的inaccurateFiredDuration,直接设置精准模式");
            mPlayer.accurateSeekTo(seekPosition);
        } else if (seekAccurate) {
            Logger.d("VIDEO_SEEK", "agua配置的是精准模式，设置精准模式");
            mPlayer.accurateSeekTo(seekPosition);
        } else {
            Logger.d("VIDEO_SEEK", "agua配置的是非精准模式，设置非精准模式");
            mPlayer.seekTo(seekPosition);
        }
    }

    private void trackMultiScreenSeek() {
        String element = null;
        IState displayState = mPlayerEnv.getStateManager().getState(PlayerExtendStateData.DisplayStatus.class);
        if (displayState == PlayerExtendStateData.DisplayStatus.FullScreen) {
            //全屏状态小窗调节进度条
            element = MultiScreenTrack.TrackInfo.SHADOW_CHANGE_PLAY_BTN.getElement();
        } else {
            //小窗状态下调节进度条
            element = MultiScreenTrack.TrackInfo.SHADOW_MINI_CHANGE_BTN.getElement();
        }
        LogUtils.trackSeerClick(mPlayerEnv == null ? null : mPlayerEnv.getDependentContext(), element, mPlayerEnv.getMediaSource_2());
    }

    /**
     * Only regular videos and non-local UGC short videos load a config pair, each from its own
     * getters. Any other source keeps the defaults (false, -1), so seekPlayerToPosition falls
     * through to plain seekTo.
     */
    public void initSeekAguaConfig() {
        if (VideoUtils.isVideo(mPlayerEnv)) {
            seekAccurate = SeekAguaConfigHelper.getSeekAccurate();
            inaccurateFiredDuration = SeekAguaConfigHelper.getInaccurateFiredDuration();
        } else if (VideoUtils.isUgcShortVideo(mPlayerEnv) && !VideoUtils.isLocal(mPlayerEnv)) {
            seekAccurate = SeekAguaConfigHelper.getUgcSeekAccurate();
            inaccurateFiredDuration = SeekAguaConfigHelper.getUgcInaccurateFiredDuration();
        }
    }
}
