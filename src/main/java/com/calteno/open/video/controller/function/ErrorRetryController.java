/*
 * Handles one kind of interrupt by restarting the player, at most once per three minutes of
 * uptime, after swapping a preload proxy URL back to its raw URL. isRetrying marks a restart in
 * progress. The retry sets it, and the next call start or a change to Error clears it. While the
 * config flag is on, further errors during a retry are absorbed. State changes to Playing, and to
 * Idle when configured, reset the retry window.
 */
package com.calteno.open.video.controller.function;

import android.content.Context;
import android.os.SystemClock;

import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.util.VideoAguaConfigHelper;
import com.calteno.open.video.util.VideoUtils;
import com.calteno.open.video.videocache.PreloadManager;

/**
 * @describe 播放错误重试逻辑
 */
public class ErrorRetryController extends AbstractFunctionController implements PlayerCallBack.PlayerCallStartListener {

    private static final String TAG = ErrorRetryController.class.getSimpleName();

    private long lastRetryTime;

    private boolean isRetrying = false;

    private boolean retryEnabled = false;

    public ErrorRetryController(Context context, IVideoView player, IVideoEnv internalPlayerEnv) {
        super(context, player, internalPlayerEnv);
        register();
        clearStatus();

        // The config flag is read once here, so a later config change only affects controllers
        // created afterward.
        retryEnabled = VideoAguaConfigHelper.getErrorRetryFilterAgua();
    }

    private void notifyRetryMonitor() {
        if (mPlayerEnv.getDependentContext() != null
                && mPlayerEnv.getDependentContext().getVideoMonitor() != null) {
            mPlayerEnv.getDependentContext().getVideoMonitor().monitorRetry();
        }
    }


    private void register() {
        if (mPlayerEnv != null) {
            mPlayerEnv.getStateManager().registerListener(PlayerStateData.PlayStatus.class, this);
            PlayerCallBack playerCallBack = getPlayerCallBack();
            if(playerCallBack!=null){
                playerCallBack.registerListener(PlayerCallBack.PlayerCallStartListener.class, this);
            }
        }
    }
    /**
     * 注销播放器状态改变监听
     */
    private void unRegister() {
        if (mPlayerEnv != null) {
            mPlayerEnv.getStateManager().unRegisterListener(PlayerStateData.PlayStatus.class, this);
            PlayerCallBack playerCallBack = getPlayerCallBack();
            if(playerCallBack !=null){
                playerCallBack.unRegisterListener(PlayerCallBack.PlayerCallStartListener.class, this);
            }
        }
    }

    /**
     * A zero lastRetryTime means no retry has happened yet, which interrupted always treats as
     * allowed.
     */
    protected void clearStatus() {
        isRetrying = false;
        lastRetryTime = 0;
    }

    /**
     * 处理中断逻辑
     *
     * @return 如果处理了中断那么返回true, 反之false
     */
    @Override
    public boolean interrupted(int type) {

        // Only type 4 is handled; any other type returns false, meaning not handled.
        if (type != 4) {
            return false;
        }
        if (mPlayerEnv != null && mPlayerEnv.getPlayerData_2() != null && mPlayerEnv.getPlayerData_2().getErrorInfo() != null) {
            VideoUtils.uploadTraceLog(mPlayerEnv, "video", TAG, "interrupted() errorCode=" + mPlayerEnv.getPlayerData_2().getErrorInfo().getCode());
        }

        // for preload, replace cache url with original url to play on originally error
        if (mPlayerEnv != null) {
            VideoSource playInfo = mPlayerEnv.getMediaSource_2();
            if (playInfo != null) {
                // The cached file is deleted and the source URL replaced before any retry
                // decision, so even when no retry follows, the next playback of this source uses
                // the raw URL.
                if (PreloadManager.getInstance().isProxyUrl(playInfo.getVideoUrl())) {
                    String realUrl = PreloadManager.getInstance().getRawUrl(playInfo.getVideoUrl());
                    Logger.e(TAG, "play use preload error url is :" + playInfo.getVideoUrl() + "raw url is :" + realUrl);
                    PreloadManager.getInstance().deleteFileCache(realUrl);
                    playInfo.setVideoUrl(realUrl);
                }
            }
        }

        if(mPlayer==null){
            return false;
        }
        // Returning true reports the error as handled without another stop and start. With the
        // flag on, an error during a running retry, or while already in Error, never starts a
        // second retry.
        if(retryEnabled){
            // 再次重试期间收到播放错误，忽略中断
            if(isRetrying || mPlayerEnv.getStateManager().getState(PlayerStateData.PlayStatus.class)== PlayerStateData.PlayStatus.Error){
                VideoUtils.uploadTraceLog(mPlayerEnv, "video", TAG, "interrupted() retrying receive error mIsRetry=" + isRetrying
                        + ",current playStatus=" + ((PlayerStateData.PlayStatus) mPlayerEnv.getStateManager().getState(PlayerStateData.PlayStatus.class)).name());
                return true;
            }
        }

        // 三分钟以内不允许多次重试
        long now = SystemClock.uptimeMillis();
        // Uses uptimeMillis, which does not advance during deep sleep. Example: a retry at 1000000
        // blocks errors up to 1180000, while an error at 1180001 is 180001 after it and retries
        // again.
        if (lastRetryTime == 0 || (now - lastRetryTime) > 3 * 60 * 1000) {
            VideoUtils.uploadTraceLog(mPlayerEnv, "video", TAG, "interrupted() real come in retry ");
            // The window starts before stop(). isRetrying is set before start(), so
            // notifyOnCallStart can end this retry when the restart calls back.
            lastRetryTime = now;
            mPlayer.stop();
            isRetrying = true;
            notifyRetryMonitor();
            mPlayer.start();
            return true;
        }

        // Inside the three-minute window the interrupt is reported as not handled.
        return false;
    }

    @Override
    public void notifyOnCallStart() {
        // Only the flag is cleared here; lastRetryTime is reset only by notifyStateChanged.
        if (retryEnabled && isRetrying) {
            VideoUtils.uploadTraceLog(mPlayerEnv,"video",TAG,"notifyOnStartCall() one time retry end");
            isRetrying = false;
        }
    }

    /**
     * 监听播放状态变化，若变化为播放、错误、空闲，则清除重试状态
     */
    @Override
    public void notifyStateChanged(Class<? extends IState> clazz, IState oldState, IState newState) {
        // Playing, and Idle when configured, also zero lastRetryTime, so the three-minute
        // window no longer blocks the next retry. Error only ends the running retry.
        if ((VideoAguaConfigHelper.clearStateDependenceIdle() && newState== PlayerStateData.PlayStatus.Idle)||newState== PlayerStateData.PlayStatus.Playing
                || newState== PlayerStateData.PlayStatus.Error) {
            // The cast holds because newState is here one of the PlayStatus constants.
            VideoUtils.uploadTraceLog(mPlayerEnv,"video",TAG,"notifyStateChanged() clearStatus playStatus =" + ((PlayerStateData.PlayStatus) newState).name());
            if (newState == PlayerStateData.PlayStatus.Error) {
                isRetrying = false;
            } else {
                clearStatus();
            }
        }
    }
    /**
     * 销毁
     */
    @Override
    public void release() {
        // Removes the state and call-start listeners before the base release.
        unRegister();
        super.release();
    }

}
