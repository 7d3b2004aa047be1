/*
 * Reacts to app and activity events, network conditions and playback-state changes by pausing,
 * restarting or showing tip layers on the wrapped player. The constructor registers this object
 * for app events, for PlayStatus changes and for a process-wide lifecycle observer, and release()
 * removes all three before handing off to the superclass. onReceiveEvent dispatches on a numeric
 * event id, while interrupted(type) answers, for type 0 only, whether to hold playback back,
 * switching to a no-network or mobile-data tip layer as a side effect. The fields interruptFlag
 * and paused carry state between events: event 3 sets the first and event 2 clears it, event 4
 * sets the second and event 5 clears it.
 */
package com.calteno.open.video.controller.function;

import android.content.Context;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.View;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.floatwindow.FloatWindowUtil;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.mediacore.MediaTracker;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IStateManager;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.seer.liferecycle.LifecycleManager;
import com.calteno.open.seer.liferecycle.observer.IAppLifecycleObserver;
import com.calteno.open.seer.service.SeerParamsUtils;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.bean.VideoData;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IAppEvent;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.util.MuteUtils;
import com.calteno.open.video.util.VideoAguaConfigHelper;
import com.calteno.open.video.util.VideoPlayBackgroundUtils;
import com.calteno.open.video.util.VideoUtils;

/**
 * 本Controller 专门用来处理 播放过程中生命周期、网络状态等外部环境的改变
 * 进而处理内部播放器状态的改变
 */

public class ExternalStatusController extends AbstractFunctionController implements IAppEvent.IAppReceiver {

    //Tag flag 被打断首次暂停播放时 flag置为true
    private boolean interruptFlag = false;

    /**
     * Elapsed-realtime stamp of the last notifyVideoPlaying sent while throttling is on; it starts
     * at 0, so the first throttled call passes once uptime reaches the delay, and release() puts
     * it back to 0.
     */
    private long lastNotifyTime = 0;//上一次上抛播放状态的事件

    /**
     * True from event 4 until event 5; while it is set, event 1 never restarts the player even
     * when the external setting asks to continue after an interruption.
     */
    private boolean paused = false;
    /**
     * Fetched lazily by isScreenOff and reused on later calls.
     */
    private PowerManager powerManager;
    /**
     * Added to LifecycleManager in register() and removed in unRegister(); only the foreground
     * callback does any work.
     */
    private IAppLifecycleObserver lifecycleObserver = new IAppLifecycleObserver() {
        @Override
        public void onEnterForeground() {
            //回到前台时重新设置会话请求头
            post(new Runnable() {
                @Override
                public void run() {
                    // When the remote header switch is on, the current session id is added as a
                    // custom header; mPlayer is checked inside the runnable because it is read
                    // only when the runnable runs.
                    if (VideoAguaConfigHelper.enableHttpHeader()) {
                        String seerHeader = "X-XX-Session-Uni:" + SeerParamsUtils.getSessionId();
                        String[] headers = {seerHeader};
                        if (null != mPlayer) {
                            mPlayer.addCustomHeaders(headers);
                        }
                    }
                }
            });

        }

        @Override
        public void onEnterBackground() {
        }
    };


    /**
     * Registration happens here, so callbacks are live as soon as construction ends; it relies on
     * the superclass having set mPlayerEnv and does nothing if that is null.
     */
    public ExternalStatusController(Context context, IVideoView player, IVideoEnv player2) {
        super(context, player, player2);
        register();

    }

    /**
     * 当所有情况满足时，显示小窗口播放
     */
    private boolean shouldShowFloating() {
        // Starts as true, so any FloatingModelStatus other than the three tested keeps true. In
        // PreFloatingScreenModel it is true if any of: no overlay permission, auto-floating off,
        // screen off; with permission granted, auto-floating on and the screen on it becomes
        // false. In FloatingScreenModel only an embedded source gives true. Callers pause the
        // player when this is true unless background playback intercepts.
        boolean shouldShowFloating = true;
        if (mPlayerEnv.getStateManager().getState(PlayerExtendStateData.FloatingModelStatus.class) == PlayerExtendStateData.FloatingModelStatus.CommonModel) {
            shouldShowFloating = true;
        } else if (mPlayerEnv.getStateManager().getState(PlayerExtendStateData.FloatingModelStatus.class) == PlayerExtendStateData.FloatingModelStatus.PreFloatingScreenModel) {
            shouldShowFloating = FloatWindowUtil.needApplyPermission() ||    //没有悬浮窗权限
                    !isAutoFloatingEnabled() ||   //没有开启小窗播放
                    isScreenOff();               //当前处于熄屏状态
        } else if (mPlayerEnv.getStateManager().getState(PlayerExtendStateData.FloatingModelStatus.class) == PlayerExtendStateData.FloatingModelStatus.FloatingScreenModel) {
            shouldShowFloating = isEmbedVideo();    //应用内小窗
        }
        return shouldShowFloating;
    }

    /**
     * 显示无网层
     */
    private void showNoNetTip() {
        if (null == mPlayerEnv) {
            return;
        }
        // The tip kind is stored on the player data before the layer switch; a null data object
        // skips only that step.
        if (mPlayerEnv.getPlayerData_2() != null) {
            mPlayerEnv.getPlayerData_2().setTipInfo(VideoData.TipInfo.NO_NET_TIP);
        }
        //切换显示层
        if (mPlayerEnv.getStateManager() == null) {
            return;
        }
        // Going through None first means the move to NetTips is always a change from None rather
        // than from whatever extend status was current.
        mPlayerEnv.getStateManager().switchState(PlayerStateData.PlayExtendStatus.class,
                PlayerStateData.PlayExtendStatus.None);
        mPlayerEnv.getStateManager().switchState(PlayerStateData.PlayExtendStatus.class,
                PlayerStateData.PlayExtendStatus.NetTips);

    }

    /**
     * 给前端抛出非wifi事件
     */
    private void showNetSizeTip() {
        // Same steps as showNoNetTip but with NET_SIZE_TIP; whether playback is paused is decided
        // by the caller.
        if (null == mPlayerEnv) {
            return;
        }
        if (mPlayerEnv.getPlayerData_2() != null) {
            mPlayerEnv.getPlayerData_2().setTipInfo(VideoData.TipInfo.NET_SIZE_TIP);
        }
        //切换显示层
        if (mPlayerEnv.getStateManager() == null) {
            return;
        }
        //重置状态机
        mPlayerEnv.getStateManager().switchState(PlayerStateData.PlayExtendStatus.class,
                PlayerStateData.PlayExtendStatus.None);
        //设置显示为切换网络层
        mPlayerEnv.getStateManager().switchState(PlayerStateData.PlayExtendStatus.class,
                PlayerStateData.PlayExtendStatus.NetTips);
    }

    /**
     * 是否开启自动转小窗功能
     */
    private boolean isAutoFloatingEnabled() {
        // Any missing link in the chain makes auto-floating count as off.
        if (mPlayerEnv == null || mPlayerEnv.getDependentContext() == null || mPlayerEnv.getDependentContext().getExternalSetting() == null) {
            return false;
        }

        return mPlayerEnv.getDependentContext().getExternalSetting().getAutoFloatingSwitchSetting();
    }

    /**
     * 是否是应用内小窗
     */
    private boolean isEmbedVideo() {
        // A missing media source counts as not embedded.
        if (mPlayerEnv == null || mPlayerEnv.getMediaSource_2() == null) {
            return false;
        }
        return mPlayerEnv.getMediaSource_2().isEmbedVideoSource();
    }

    private boolean isScreenOff() {
        // isInteractive() false means the screen is off; a null service yields false, so the
        // screen is then treated as on.
        if (powerManager == null) {
            powerManager = (PowerManager) Foundation.getApplication().getApplicationContext().getSystemService(Context.POWER_SERVICE);
        }
        return null != powerManager && !powerManager.isInteractive();
    }


    private void notifyPlaying(boolean playing) {
        PlayerCallBack callback = getPlayerCallBack();
        if (null != callback) {
            // With throttling on, a call inside the delay window is dropped, not queued. Example
            // with a 500 ms delay and lastNotifyTime 10000: a call at 10300 is dropped even if its
            // playing value differs; one at 10600 is sent and lastNotifyTime becomes 10600.
            if (VideoAguaConfigHelper.getFixThrottleOperation()) {
                long time = SystemClock.elapsedRealtime();
                //节流上抛播放状态
                if (time - lastNotifyTime >= VideoAguaConfigHelper.getFixThrottleDelay()) {
                    lastNotifyTime = time;
                    callback.notifyVideoPlaying(playing);
                }
            } else {
                callback.notifyVideoPlaying(playing);
            }

        }
    }

    private void pausePlayer() {
        if (null != mPlayer) {
            mPlayer.pause();
        }
    }

    private void pauseGLSurface() {
        // Only VR videos have their GL surface paused; for others this returns at once.
        if (!VideoUtils.isVRVideo(mPlayerEnv)) {
            return;
        }
        if (null == mPlayer) {
            return;
        }
        mPlayer.pauseGLSurfaceView();
    }

    private void handleMuteAndVrResume(Message msg, int broadcastEventId) {
        if (null == mPlayerEnv) {
            return;
        }

        if (null == mPlayer) {
            return;
        }

        // For VR, the GL surface resumes only on event 5 whose message object identifies this
        // player's own activity; a null message passes null to that check.
        if (VideoUtils.isVRVideo(mPlayerEnv) && VideoUtils.checkIsCurrentPlayerActivity(msg == null ? null : msg.obj, mPlayerEnv) && 5
                == broadcastEventId) {  //如果当前页面是播放器页面
            mPlayer.resumeGLSurfaceView();
        }

        // The static flag from MuteUtils, combined with event 5 on this player's activity, makes
        // the view visible, applies the mute setting, starts playback and then clears the flag, so
        // this happens once per time the flag is set.
        if (MuteUtils.isFromMuteDialogToSetting && 5 == broadcastEventId && VideoUtils.checkIsCurrentPlayerActivity(msg == null ? null
                : msg.obj, mPlayerEnv)) {
            if (null != mPlayer) {
                mPlayer.getVideoView().setVisibility(View.VISIBLE);
                mPlayer.setMuted(MuteUtils.isMuteSetting(mPlayerEnv));
                mPlayer.start();
                MuteUtils.isFromMuteDialogToSetting = false;
            }
        }
    }




    /**
     * Any missing link yields false; the setting is given the whole env to decide.
     */
    private boolean shouldContinueOnInterrupt() {
        if (mPlayerEnv == null || mPlayerEnv.getDependentContext() == null || mPlayerEnv.getDependentContext().getExternalSetting() == null) {
            return false;
        }

        return mPlayerEnv.getDependentContext().getExternalSetting().shouldContinuePlayViewInterrupted(mPlayerEnv);
    }

    /**
     * Any missing link yields false, so mobile-data pausing counts as off.
     */
    private boolean shouldPauseOnMobile() {
        if (mPlayerEnv == null || mPlayerEnv.getDependentContext() == null || mPlayerEnv.getDependentContext().getExternalSetting() == null) {
            return false;
        }

        return mPlayerEnv.getDependentContext().getExternalSetting().shouldMobileNetworkInterrupted();
    }

    private void startPlayer() {
        if (null != mPlayer) {
            mPlayer.start();
        }
    }

    private boolean isNotBailingFloat() {
        // A non-bailing source always passes. A bailing source passes only when BizExpandStatus is
        // none of FloatModel, FloatPlayBackground, CommonModel and CommonPlayBackground.
        if (!mPlayerEnv.getMediaSource_2().isBailing()) {
            return true;
        } else {
            IState state = mPlayerEnv.getStateManager().getState(PlayerStateData.BizExpandStatus.class);
            return state != PlayerStateData.BizExpandStatus.FloatModel &&
                    state != PlayerStateData.BizExpandStatus.FloatPlayBackground &&
                    state != PlayerStateData.BizExpandStatus.CommonModel &&
                    state != PlayerStateData.BizExpandStatus.CommonPlayBackground;
        }
    }

    @Override
    public boolean interrupted(int type) {
        // Only type 0 is evaluated; every other type returns false.
        if (type == 0) {
            //已被打断过且普通模式下不支持后台播放时继续拦截
            if (interruptFlag && null != mPlayerEnv) {
                if (mPlayerEnv.getStateManager() != null
                        && mPlayerEnv.getStateManager().getState(PlayerExtendStateData.FloatingModelStatus.class) == PlayerExtendStateData.FloatingModelStatus.CommonModel && !VideoPlayBackgroundUtils.isSupportBackgroundPlay(mPlayerEnv)) {
                    return true;
                }
            }
            // Remote dictionary flag, default true; it is returned as is when the env or its state
            // manager is missing, so by default a missing env holds playback back.
            boolean fixVideoPlayEnv = AguaEntry.getInstance().getDictValue("video_config",
                    "fix_video_play_env", true);
            if (mPlayerEnv == null || mPlayerEnv.getStateManager() == null) {
                MediaTracker.reportVideoLogs("mPlayerEnv == null or mPlayerEnv.getStateManager()");
                return fixVideoPlayEnv;
            }

            IState state = mPlayerEnv.getStateManager().getState(PlayerStateData.PlayStatus.class);
            //非本地视频无网络时显示无网层
            if (!VideoUtils.isLocal(mPlayerEnv) && !NetworkUtil.isNetworkConnected() && state != PlayerStateData.PlayStatus.Playing) {
                if (state == PlayerStateData.PlayStatus.Completed) {
                    return false;
                }

                showNoNetTip();
                return true;
            }

            // The mobile-data tip layer is always switched here; true is returned only when toast
            // tips are off, so with toast tips on playback goes ahead beside the tip.
            if (!VideoUtils.isLocal(mPlayerEnv) && shouldPauseOnMobile()) {
                showNetSizeTip();
                return !VideoAguaConfigHelper.getShowNetToastTips();
            }
        }

        return false;
    }

    /**
     * Loading counts as playing, so a buffering video reports playing through notifyPlaying on
     * event 4.
     */
    public boolean isPlayerPlaying() {
        if (null == mPlayerEnv || null == mPlayerEnv.getStateManager()) {
            return false;
        }

        IStateManager manager = mPlayerEnv.getStateManager();
        if (manager == null) {
            return false;
        }
        PlayerStateData.PlayStatus status = (PlayerStateData.PlayStatus) manager.getState(PlayerStateData.PlayStatus.class);
        PlayerStateData.PlayExtendStatus eStatus = (PlayerStateData.PlayExtendStatus) manager.getState(PlayerStateData.PlayExtendStatus.class);
        boolean loading = eStatus != null && eStatus == PlayerStateData.PlayExtendStatus.Loading;
        return (status != null && status == PlayerStateData.PlayStatus.Playing) || loading;
    }

    @Override
    public void notifyStateChanged(Class<? extends IState> actionClassType, IState oldState, IState newState) {
        // Only PlayStatus is registered, and processPlayStatus looks at newState alone.
        processPlayStatus(actionClassType, oldState, newState);
    }

    @Override
    public void onReceiveEvent(int brodcastEventId, Message msg) {
        if (null == mPlayerEnv) {
            return;
        }
        MediaTracker.reportVideoLogs("ExternalStatusController onReceiveEvent broadcastEventId = " + brodcastEventId);
        // Event 1 runs two independent checks: the mobile-data one shows the tip and pauses unless
        // toast tips are on, then, if not paused and the setting says continue, the player is
        // started, so both can fire for the same event and end in a start.
        if (!VideoUtils.isLocal(mPlayerEnv) && 1 == brodcastEventId && shouldPauseOnMobile()) {
            if (!VideoAguaConfigHelper.getShowNetToastTips()) {
                pausePlayer();
            }
            showNetSizeTip();
        }
        if (!VideoUtils.isLocal(mPlayerEnv) && 1 == brodcastEventId
                && !paused && shouldContinueOnInterrupt()) {
            startPlayer();
        }
        // On event 3, when floating should show and the source is not in a bailing float mode, the
        // interrupt flag is set; background play with sound returns early if the screen is off,
        // this activity is going to the background or the app is already background, otherwise the
        // GL surface and player are paused.
        if (3 == brodcastEventId && shouldShowFloating()) {
            if (isNotBailingFloat()) {
                interruptFlag = true;
                //支持后台播放时拦截播放器暂停播放
                if (VideoPlayBackgroundUtils.isSupportBackgroundPlay(mPlayerEnv) && !VideoPlayBackgroundUtils.checkMute(mPlayer)
                        && (isScreenOff() || VideoUtils.checkIsCurrentEnterBackground(msg == null ? null : msg.obj, mPlayerEnv) || AppLifeCycleMonitor.isBackground())) {
                    VideoUtils.uploadTraceLog(mPlayerEnv, "video", "ExternalStatusController", "ON_APPLICATION_STOP 后台播放 拦截播放器暂停播放");
                    return;
                } else {
                    pauseGLSurface();
                    pausePlayer();
                }
            }
        }


        // paused is set for every event 4, but the playing state is reported and the player paused
        // only when the message names this player's activity.
        if (4 == brodcastEventId) {
            paused = true;
            if (VideoUtils.checkIsCurrentPlayerActivity(msg == null ? null : msg.obj, mPlayerEnv)) {
                notifyPlaying(isPlayerPlaying());
                // The ignore_on_pause intent extra parsed as a boolean ("true" in any case) skips
                // the pause path; a missing extra parses as false. Unlike event 3, the background
                // check here does not consult AppLifeCycleMonitor.
                if (!Boolean.parseBoolean(VideoUtils.getExtraPlayCommandFromContextIntent(mPlayerEnv, "ignore_on_pause")) && shouldShowFloating()
                        && isNotBailingFloat()) {
                    //支持后台播放时拦截播放器暂停播放
                    if (VideoPlayBackgroundUtils.isSupportBackgroundPlay(mPlayerEnv) && !VideoPlayBackgroundUtils.checkMute(mPlayer)
                            && (isScreenOff() || VideoUtils.checkIsCurrentEnterBackground(msg == null ? null : msg.obj, mPlayerEnv))) {
                        VideoUtils.uploadTraceLog(mPlayerEnv, "video", "ExternalStatusController", "ON_ACTIVITY_PAUSE 后台播放 拦截播放器暂停播放 ");
                        return;
                    } else {
                        pauseGLSurface();
                        pausePlayer();
                    }
                } else if (VideoAguaConfigHelper.recordPositionWhenActivityPause()
                        && VideoUtils.isPortraitVideoType(mPlayerEnv)) {
                    // Returning here only ends this event 4 handling, since no later branch
                    // applies to id 4.
                    if (null == mPlayerEnv || null == mPlayerEnv.getPlayerCallBack()) {
                        return;
                    }
                    //这里需要记录一下当前视频的播放进度
                    mPlayerEnv.getPlayerCallBack().notifyTry2RecordPosition();
                }
            }
        }

        // paused is cleared before handleMuteAndVrResume runs for the same event.
        if (5 == brodcastEventId) {
            paused = false;
        }
        // Called for every event id, but it acts only on event 5.
        handleMuteAndVrResume(msg, brodcastEventId);
        // Event 2 clears the interrupt flag, so the early true answer in interrupted() stops, and
        // resets ExtendStatus to None.
        if (2 == brodcastEventId) {
            //重置打断标记
            interruptFlag = false;
            if (mPlayerEnv.getStateManager() == null) {
                return;
            }
            //把扩展状态设置为 None
            mPlayerEnv.getStateManager().switchState(PlayerExtendStateData
                    .ExtendStatus.class, PlayerExtendStateData.ExtendStatus.None);
        }
    }

    private void processPlayStatus(Class<? extends IState> actionClassType, IState
            oldState, IState newState) {
        if (null == mPlayerEnv) {
            return;
        }

        // Completed resets ExtendStatus to None, as event 2 does; every other transition is
        // ignored.
        if (newState == PlayerStateData.PlayStatus.Completed) {
            if (mPlayerEnv.getStateManager() == null) {
                return;
            }
            mPlayerEnv.getStateManager().switchState(PlayerExtendStateData
                    .ExtendStatus.class, PlayerExtendStateData.ExtendStatus.None);
        }

    }

    /**
     * With a null env nothing is registered, not even the lifecycle observer.
     */
    private void register() {
        if (null == mPlayerEnv) {
            return;
        }

        if (mPlayerEnv.getDependentContext() != null && mPlayerEnv.getDependentContext().getAppEvent() != null) {
            mPlayerEnv.getDependentContext().getAppEvent().register(this);
        }

        if (mPlayerEnv.getStateManager() != null) {
            mPlayerEnv.getStateManager().registerListener(PlayerStateData.PlayStatus.class, this);
        }
        LifecycleManager.getInstance().registerObserver(lifecycleObserver);
    }

    private void unRegister() {
        // The lifecycle observer is removed before the null check, so it goes even when the env is
        // null.
        LifecycleManager.getInstance().unRegisterObserver(lifecycleObserver);
        if (null == mPlayerEnv) {
            return;
        }

        if (mPlayerEnv.getDependentContext() != null && mPlayerEnv.getDependentContext().getAppEvent() != null) {
            mPlayerEnv.getDependentContext().getAppEvent().unRegister(this);
        }
        if (mPlayerEnv.getStateManager() != null) {
            mPlayerEnv.getStateManager().unRegisterListener(PlayerStateData.PlayStatus.class, this);
        }
    }

    @Override
    public void release() {
        unRegister();
        // Zeroing the stamp lets a reused instance send its first throttled notification again.
        lastNotifyTime = 0;
        super.release();
    }
}
