/*
 * Forces the lock state back to UnLock when playback completes with no next item, fails, or pauses
 * while locked. It does the same when the display drops from full to mini screen, or when app
 * event 1 arrives and the external setting allows interrupting on mobile network. It observes
 * PlayStatus and DisplayStatus through the state manager and receives app events through the
 * dependent context's event source. Two cases are also logged as tracking events. While locked, it
 * vetoes event type 11 through interrupted. Listeners are registered in the constructor and
 * removed in release.
 */
package com.calteno.open.video.controller.function;

import android.content.Context;
import android.os.Message;

import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.mediacore.interfaces.IPlayerEnv;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IAppEvent;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.util.LogUtils;

import java.util.Map;

/***
 * 切4G、播放结束-》退出锁屏状态
 */
public class LockStateController extends AbstractFunctionController implements IAppEvent.IAppReceiver {

    private static final String TAG = LockStateController.class.getSimpleName();

    public LockStateController(Context context, IVideoView mediaPlayer, IVideoEnv playerEnv) {
        super(context, mediaPlayer, playerEnv);
        register();
    }

    /**
     * Returns null when the env or its media source is absent; the result is only passed to
     * tracking calls.
     */
    private Map<String, String> getSourceArgs() {
        if (mPlayerEnv != null && mPlayerEnv.getMediaSource_2() != null) {
            return mPlayerEnv.getMediaSource_2().getArgs();
        }
        return null;
    }

    @Override
    public void notifyStateChanged(Class<? extends IState> stateClass, IState oldState, IState newState) {
        if (mPlayerEnv == null) {
            return;
        }

        // The two checks are independent and keyed by state class, so each notification reaches
        // exactly the handler for its type.
        if (stateClass.equals(PlayerStateData.PlayStatus.class)) {
            processPlayStatus(stateClass, oldState, newState);
        }

        if (stateClass.equals(PlayerExtendStateData.DisplayStatus.class)) {
            handleDisplayStatus(stateClass, oldState, newState);
        }
    }

    @Override
    public boolean interrupted(int eventType) {
        // Only type 11 can be blocked, and only while LockStatus is Locked; with a null env it is
        // allowed.
        if (eventType == 11) {
            IPlayerEnv env = this.mPlayerEnv;
            if (env == null) {
                return false;
            }
            IState state = env.getStateManager().getState(PlayerExtendStateData.LockStatus.class);
            if (state == PlayerExtendStateData.LockStatus.Locked) {
                return true;
            }
        }
        return false;
    }

    /**
     * 处理大小屏幕的切换
     *      全屏切换到小屏是要解除锁屏的状态
     *
     */
    private void handleDisplayStatus(Class<? extends IState> stateClass, IState oldState, IState newState) {
        // Other transitions, such as MiniScreen to FullScreen, keep the current lock state.
        if(oldState == PlayerExtendStateData.DisplayStatus.FullScreen &&
                newState == PlayerExtendStateData.DisplayStatus.MiniScreen) {//全屏切换到小屏是要解除锁屏状态的
            switchToUnLock("switch_to_mini_screen");
        }
    }

    /**
     * 处理播放状态切换
     *
     */
    private void processPlayStatus(Class<? extends IState> stateClass, IState oldState, IState newState) {
        //播放完成
        if (newState == PlayerStateData.PlayStatus.Completed && !mPlayerEnv.getMediaSource_2().getHasNext()) {
            // When the source has a next item, completion keeps the lock across the following
            // item.
            switchToUnLock("play_completed");
            LogUtils.trackVideoState(mPlayerEnv == null ? null : mPlayerEnv.getDependentContext(), "play_completed_unlock_state", "1", getSourceArgs());
        }
        //锁屏状态下自动播放
        if (newState == PlayerStateData.PlayStatus.Initialized) {
            // Starting a new item while Locked is only logged; the lock stays on.
            if (mPlayerEnv.getStateManager().getState(PlayerExtendStateData.LockStatus.class) == PlayerExtendStateData.LockStatus.Locked) {
                LogUtils.trackVideoState(mPlayerEnv == null ? null : mPlayerEnv.getDependentContext(), "auto_play_in_lock_state", "1", getSourceArgs());
            }
        }
        //播放错误
        if (newState == PlayerStateData.PlayStatus.Error) {
            // Errors unlock without checking the current lock state.
            switchToUnLock("play_error");
        }
        //播放暂停
        if (newState == PlayerStateData.PlayStatus.Paused) {
            // A pause unlocks only when the player is currently Locked.
            if (mPlayerEnv.getStateManager().getState(PlayerExtendStateData.LockStatus.class) == PlayerExtendStateData.LockStatus.Locked) {
                switchToUnLock("play_paused");
            }
        }
    }

    /**
     * 切换到移动网络时是否中断播放
     */
    private boolean shouldInterruptOnMobileNetwork() {
        // Falls back to true when there is no dependent context or external setting, so the
        // default is to unlock.
        if (mPlayerEnv.getDependentContext() != null && mPlayerEnv.getDependentContext().getExternalSetting() != null) {
            return mPlayerEnv.getDependentContext().getExternalSetting().shouldMobileNetworkInterrupted();
        }

        return true;
    }

    private void register() {
        if (mPlayerEnv != null) {
            mPlayerEnv.getStateManager().registerListener(PlayerStateData.PlayStatus.class, this);
            mPlayerEnv.getStateManager().registerListener(PlayerExtendStateData.DisplayStatus.class, this);
        }
        // App events are subscribed only when the dependent context supplies an event source;
        // unRegister mirrors this check.
        if (mPlayerEnv.getDependentContext() != null && mPlayerEnv.getDependentContext().getAppEvent() != null) {
            mPlayerEnv.getDependentContext().getAppEvent().register(this);
        }
    }

    private void unRegister() {
        if (mPlayerEnv != null) {
            mPlayerEnv.getStateManager().unRegisterListener(PlayerStateData.PlayStatus.class, this);
            mPlayerEnv.getStateManager().unRegisterListener(PlayerExtendStateData.DisplayStatus.class, this);
            if (mPlayerEnv.getDependentContext() != null && mPlayerEnv.getDependentContext().getAppEvent() != null) {
                mPlayerEnv.getDependentContext().getAppEvent().unRegister(this);
            }
        }
    }

    private void switchToUnLock(final String from) {
        Logger.d(TAG, "switchToUnLockState from = " + from);
        // Sets UnLock without reading the current LockStatus; the from label only goes to the
        // debug log.
        mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.LockStatus.class,
                PlayerExtendStateData.LockStatus.UnLock);
    }

    @Override
    public void onReceiveEvent(int event, Message msg) {
        if (mPlayerEnv == null) {
            return;
        }
        //收到切换到4g的移动网络事件
        if (1 == event) {
            // With interruption disabled, the switch to mobile network leaves the lock in place.
            if (shouldInterruptOnMobileNetwork()) {
                switchToUnLock("wifi_to_4g");
            }
        }
    }

    @Override
    public void release() {
        // Listeners are removed before the base class is released, so no callback arrives during
        // teardown.
        unRegister();
        super.release();
    }
}
