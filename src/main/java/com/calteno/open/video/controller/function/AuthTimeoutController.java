/*
 * Recovers playback when the player reports interruption code 13 for a preloaded stream whose auth
 * link has expired. When the remote config switch allows it and the environment is a Bailing,
 * video or live-back business type, it asks AuthTimeoutManager about the current source URL. If
 * that URL has timed out and PreloadManager holds it, it deletes the cached file, stops, reassigns
 * the URL and restarts, returning true to claim the interruption.
 */
package com.calteno.open.video.controller.function;

import android.content.Context;

import com.alibaba.android.agua.export.AguaEntry;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.util.LogUtils;
import com.calteno.open.video.util.VideoUtils;
import com.calteno.open.video.videocache.PreloadManager;
import com.calteno.open.video.videocache.utils.AuthTimeoutManager;

public class AuthTimeoutController extends AbstractFunctionController {

    public AuthTimeoutController(Context context, IVideoView player, IVideoEnv playerEnv) {
        super(context, player, playerEnv);
    }

    @Override
    public boolean interrupted(int code) {
        // Any other code returns false, leaving it unhandled here.
        if (code != 13) {
            return false;
        }

        // Retrying on expired links is governed by this remote switch, and the lookup passes TRUE
        // as its default value.
        boolean isContains = AguaEntry.getInstance().getDictValue("video_preload_config", "retry_play_when_link_expired", Boolean.TRUE)
                .booleanValue();
        if (!isContains) {
            return false;
        }

        // Both references are null after release, so a released controller declines the
        // interruption.
        if (mPlayer != null && mPlayerEnv != null) {
            if (VideoUtils.isBailingVideo(mPlayerEnv) || VideoUtils.isVideo(mPlayerEnv)
                    || VideoUtils.isLiveBackBizType(mPlayerEnv)) {
                String url = mPlayerEnv.getCurrentMediaSource().getSourceUrl();
                boolean isTimeOut = AuthTimeoutManager.getInstance().checkAuthTimeout(url);
                LogUtils.reportTraceLog("AuthTimeoutController", "check auth timeout =" + isTimeOut);
                // The preloaded cache was fetched with an expired auth link: drop it and replay from the source URL.
                if (isTimeOut && PreloadManager.getInstance().isPreloaded(url)) {
                    LogUtils.reportTraceLog("AuthTimeoutController", "interrupted timeout =" + url);
                    PreloadManager.getInstance().deleteFileCache(url);
                    // Stopping before reassigning the URL lets the following start open the
                    // reassigned URL once its cached file has been deleted.
                    mPlayer.stop();
                    mPlayerEnv.getCurrentMediaSource().setVideoUrl(url);
                    mPlayer.start();
                    return true;
                }

            }
        }
        return false;
    }

    @Override
    public void notifyStateChanged(Class<? extends IState> from, IState oldState, IState newState) {

    }
}
