/*
 * Retries playback on a timer after the player reports an error, with the wait between attempts
 * doubling up to a configured ceiling. The controller listens to PlayStatus changes: entering
 * Playing resets the counter, interval, recorded retry video and stat flag, while entering Error
 * schedules a delayed runnable through ThreadManager. When that runnable fires, retryPlay checks
 * network, window attachment, background and floating state, then either starts the player or
 * schedules another attempt. retryRunnable is shared by scheduleRetry, retryPlay and
 * cancelCountdown, and each of them cancels the pending runnable before doing anything else.
 */
package com.calteno.open.video.controller.function;

import android.content.Context;

import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.mediacore.bean.MediaSource;
import com.calteno.open.mediacore.interfaces.IPlayerEnv;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.util.LogUtils;
import com.calteno.open.video.util.RecordCurrentRetryVideoHelper;
import com.calteno.open.video.util.VideoAguaConfigHelper;
import com.calteno.open.video.util.VideoEnvHelper;
import com.calteno.open.video.util.VideoUtils;

import java.util.Map;

/**
 * 定时重试
 */
public class VideoErrorAutoRetryController extends AbstractFunctionController {

    /**
     * Pending delayed retry, kept so that cancelCountdown can remove it from ThreadManager; it is
     * null once cancelled or fired.
     */
    private Runnable retryRunnable = null;
    /**
     * Counts scheduled attempts, not successful ones; it is compared against the configured
     * maximum number of retries.
     */
    private int retryCount = 0;             // 当前重试次数
    /**
     * Starts at the configured minimum and is doubled in retryPlay each time the player is
     * started.
     */
    private long retryIntervalSecond;       // 重试间隔 秒

    public VideoErrorAutoRetryController(Context context, IVideoView videoView, IVideoEnv videoEnv) {
        super(context, videoView, videoEnv);
        // The listener is registered before the reset, so a PlayStatus change from then on already
        // reaches notifyStateChanged.
        register();
        resetTimerRetry();
    }

    private boolean isPlaying(IState state) {
        return state == PlayerStateData.PlayStatus.Playing;
    }

    @Override
    public boolean interrupted(int eventType) {
        return false;
    }

    private boolean isError(IState state) {
        return state == PlayerStateData.PlayStatus.Error;
    }

    private void scheduleRetry() {
        cancelCountdown();
        // An interval of 0 disables retrying, and a maximum of 0 means unlimited; with a maximum
        // of 3, counts 0, 1 and 2 schedule and the fourth Error only logs.
        if (retryIntervalSecond > 0 && (VideoAguaConfigHelper.getMaxRetryTimes() == 0 || retryCount < VideoAguaConfigHelper.getMaxRetryTimes())) {
            final long delayMillis = retryIntervalSecond * 1000;
            // Counted at scheduling, so a reschedule from retryPlay because conditions failed also
            // uses up one attempt.
            retryCount++;
            retryRunnable = new Runnable() {
                @Override
                public void run() {
                    retryPlay();
                }
            };
            ThreadManager.postDelayed(2, retryRunnable, delayMillis);
            LogUtils.reportTraceLog("VideoErrorAutoRetryController", "starting " + delayMillis / 1000 + " seconds countdown for retry.");
        } else {
            LogUtils.reportTraceLog("VideoErrorAutoRetryController", "countdown retry start conditions are not met:interval=." + retryIntervalSecond);
        }
    }

    private void cancelCountdown() {
        ThreadManager.removeRunnable(retryRunnable);
        retryRunnable = null;
    }

    /**
     * Called from the constructor, on every transition to Playing and on release; it sets the stat
     * flag back to "0" and restores the minimum interval.
     */
    private void resetTimerRetry() {
        markAutoRetryStart(mPlayer, "0");
        cancelCountdown();
        retryIntervalSecond = VideoAguaConfigHelper.getTimerRetryMinIntervalSecond();
        retryCount = 0;

        RecordCurrentRetryVideoHelper.getInstance().resetCurrentRetryVideoId();

        LogUtils.reportTraceLog("VideoErrorAutoRetryController", "resetTimerRetry ");
    }

    private void retryPlay() {
        // Clears the field so that it no longer holds the runnable that is running now.
        cancelCountdown();
        if (mPlayer == null || mPlayerEnv == null) {
            return;
        }
        final boolean isNetworkConnected = NetworkUtil.isNetworkConnected();
        // A non-null window token is taken as the view being attached and therefore resumed.
        final boolean isResumed = getWindowToken() != null;
        final PlayerExtendStateData.PlayerModelStatus playerModelStatus = VideoEnvHelper.getState(mPlayerEnv.getStateManager(), PlayerExtendStateData.PlayerModelStatus.class);
        final PlayerStateData.PlayStatus playStatus = VideoEnvHelper.getState(mPlayerEnv.getStateManager(), PlayerStateData.PlayStatus.class);
        final PlayerExtendStateData.FloatingModelStatus floatingModelStatus = VideoEnvHelper.getState(mPlayerEnv.getStateManager(), PlayerExtendStateData.FloatingModelStatus.class);

        final boolean isBackground = AppLifeCycleMonitor.isBackground();       // 应用是否在后台
        final int errorType = VideoEnvHelper.getPlayerErrorType(mPlayerEnv);
        final boolean canAutoErrorRetry = VideoUtils.canAutoErrorRetry(mPlayerEnv);

        //播放条件判断
        boolean canPlay = false;
        // In the floating window with loading-on-error enabled, a retry may run while the app is
        // in the background.
        if (floatingModelStatus == PlayerExtendStateData.FloatingModelStatus.FloatingScreenModel && VideoAguaConfigHelper.floatingNeedLoadingWhenError()) {
            //小窗口
            canPlay = canAutoErrorRetry && isNetworkConnected && isResumed;
        } else {
            canPlay = canAutoErrorRetry && isNetworkConnected && isResumed && !isBackground;
        }
        if (canPlay) {
            VideoUtils.addAuthInfoRequestScene(mPlayer, "auto_retry");
            RecordCurrentRetryVideoHelper.getInstance().setCurrentRetryVideoId(mPlayerEnv.getMediaSource_2());
            markAutoRetryStart(mPlayer, "1");
            mPlayer.start();
            final long maxRetryInterval = VideoAguaConfigHelper.getTimerRetryMaxIntervalSecond();
            // Doubled before the outcome is known, so the next Error waits longer; with a minimum
            // of 2 and a maximum of 30 the waits go 2, 4, 8, 16, 30, and a minimum of 0 stays 0
            // and stops scheduling.
            retryIntervalSecond = Math.min(retryIntervalSecond * 2, maxRetryInterval);
            LogUtils.reportTraceLog("VideoErrorAutoRetryController", "start play.");
        } else {
            LogUtils.reportTraceLog("VideoErrorAutoRetryController", "retry play conditions are not met: isNetworkConnected= " + isNetworkConnected + "isResumed= " + isResumed + "playerModelStatus= " + playerModelStatus + "playStatus=" + playStatus + "errorType=" + errorType + "floatingModelStatus=" + floatingModelStatus + "isBackground=" + isBackground);
            // Here the interval is not doubled, so a blocked retry polls again at the same wait
            // until network, focus or foreground returns.
            if (canAutoErrorRetry) {
                scheduleRetry();
            }
        }
    }

    /**
     * Writes the flag only when stats are enabled, the view is an IPlayerEnv and its source is a
     * VideoSource with a non-null extra map; in every other case it does nothing.
     */
    private void markAutoRetryStart(IVideoView videoView, String isAutoRetryStart) {
        if (VideoAguaConfigHelper.enableStatErrorAutoRetry() && videoView instanceof IPlayerEnv) {
            MediaSource mediaSource = ((IPlayerEnv) videoView).getMediaSource();
            if (mediaSource instanceof VideoSource) {
                final Map<String, Object> extra = ((VideoSource) mediaSource).getExtra();
                if (extra != null) {
                    extra.put("is_auto_retry_start", isAutoRetryStart);
                }
            }
        }
    }

    private void register() {
        VideoEnvHelper.registerStateListener(mPlayerEnv, PlayerStateData.PlayStatus.class, this);
    }

    private void unRegister() {
        VideoEnvHelper.unRegisterStateListener(mPlayerEnv, PlayerStateData.PlayStatus.class, this);
    }

    @Override
    public void notifyStateChanged(Class<? extends IState> group, IState oldState, IState newState) {
        // Only PlayStatus is registered; states other than Playing and Error leave the timer as it
        // is.
        if (mPlayer != null && mPlayerEnv != null) {
            if (isPlaying(newState)) {
                resetTimerRetry();
            } else if (isError(newState)) {
                scheduleRetry();
            }
        }
    }

    @Override
    public void release() {
        super.release();
        unRegister();
        // The reset also cancels any pending retry, so nothing fires after release.
        resetTimerRetry();
    }
}
