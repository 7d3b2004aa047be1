/*
 * Remembers the most recently connected multi-screen device and starts casting to it when the play
 * status reaches Prepare and the media source asks for direct multi-screen. The constructor
 * registers this controller for ExtendStatus and PlayStatus changes. handleEvent stores the
 * DeviceItem from event 10094. Entering MultiScreen or OneShotMultiScreen makes this controller
 * the MultiScreenService device observer, and Prepare posts startMultiScreen2 to ThreadManager.
 * startMultiScreen2 stops the local player, forces the connect, play and extend states to
 * disconnected, stopped and None, clears the device's playback fields, then asks
 * MultiScreenService to start casting. release resets the states, unregisters and clears the
 * observer before calling the superclass.
 */
package com.calteno.open.video.controller.function;

import android.content.Context;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.constant.EventParamsKey;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.multiscreen.MultiScreenService;

public class DirectMultiScreenController extends AbstractFunctionController implements IObserver {
    private static transient IpChange $ipChange;
    private static final String TAG = DirectMultiScreenController.class.getSimpleName();

    /**
     * Stays null until the device-connected event arrives, so startMultiScreen2 can pass null to
     * MultiScreenService if Prepare comes first.
     */
    private DeviceItem lastDeviceItem;

    public DirectMultiScreenController(Context context, IVideoView player, IVideoEnv playerEnv) {
        super(context, player, playerEnv);
        // Registering in the constructor means state changes are received from creation on;
        // release is the matching point that unregisters.
        register();
    }


    @Override
    public boolean handleEvent(int eventId, EventParams request, EventParams response) {
        if (AndroidInstantRuntime.support($ipChange, "28073")) {
            return (boolean) $ipChange.ipc$dispatch("28073", new Object[]{this, eventId, request, response});
        }

        // 投屏设备已连接
        if (eventId == 10094) {
            // Any later event with this id replaces the stored device.
            lastDeviceItem = (DeviceItem) request.get(EventParamsKey.MULTI_SCREEN_PLAYING_DEVICE_KEY);
            Logger.d(TAG, "handleEvent MediaEventId.MULTI_SCREEN_DEVICE_CONNECTED mLastDeviceItem = " + lastDeviceItem);
        }

        // Always returns false, so the event is only recorded here and never reported as handled.
        return false;
    }

    /**
     * The old state is ignored; only entering one of the two multi-screen extend states matters,
     * and leaving them does not clear the observer, which only happens in release.
     */
    private void onExtendStateChanged(Class<? extends IState> type, IState oldStatus, IState newStatus) {
        if (AndroidInstantRuntime.support($ipChange, "28126")) {
            $ipChange.ipc$dispatch("28126", new Object[]{this, type, oldStatus, newStatus});
            return;
        }

        if (newStatus == PlayerExtendStateData.ExtendStatus.MultiScreen
                || newStatus == PlayerExtendStateData.ExtendStatus.OneShotMultiScreen) {
            // 将当前控制器注册为接收多屏事件的接收器
            MultiScreenService.getInstance().setDeviceObserver(this);
        }
    }

    /**
     * Only the connection flag, error, exit reason and previous video data are cleared; any other
     * fields of the device keep their values for the next startMultiScreen call.
     */
    private void resetDeviceItem() {
        if (AndroidInstantRuntime.support($ipChange, "28227")) {
            $ipChange.ipc$dispatch("28227", new Object[]{this});
            return;
        }

        if (lastDeviceItem == null) {
            return;
        }

        lastDeviceItem.connected = false;
        lastDeviceItem.errorCode = null;
        lastDeviceItem.exitReason = null;
        lastDeviceItem.videoDuration = 0;
        lastDeviceItem.videoProgress = 0;
        lastDeviceItem.videoTitle = null;
        lastDeviceItem.videoUrl = null;
    }

    /**
     * Does nothing unless the current media source exists and reports directMultiScreen(); mPlayer
     * must be non-null once that check passes.
     */
    private void startMultiScreen2() {
        if (AndroidInstantRuntime.support($ipChange, "28271")) {
            $ipChange.ipc$dispatch("28271", new Object[]{this});
            return;
        }

        if (mPlayerEnv != null && mPlayerEnv.getMediaSource_2() != null) {
            boolean isDirectMultiScreen = mPlayerEnv.getMediaSource_2().directMultiScreen();

            Logger.d(TAG, "startMultiScreen directMultiScreen = " + isDirectMultiScreen);


            if (isDirectMultiScreen) {

                // Local playback is stopped before any state is switched, so listeners of the
                // state changes below see the player already stopped.
                mPlayer.stopWithoutReset();

                IState connectType = mPlayerEnv.getStateManager().getState(PlayerExtendStateData.MultiScreenConnectStatus.class);
                IState playType = mPlayerEnv.getStateManager().getState(PlayerExtendStateData.MultiScreenPlayStatus.class);
                // Each check switches a state only when it does not already hold the target value,
                // so switchState is called only for a real change.
                if (connectType != PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected)
                    mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.MultiScreenConnectStatus.class, PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected);

                if (playType != PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenStop)
                    mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.MultiScreenPlayStatus.class, PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenStop);

                // ExtendStatus is switched to None unconditionally; a notification for this change
                // that reaches onExtendStateChanged matches neither multi-screen value and leaves
                // the observer as it is.
                mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.None);

                // The reset runs before startMultiScreen, so the service receives the device with
                // old results cleared, while position and duration come from getPlayerData_2.
                resetDeviceItem();

                Logger.d(TAG, "startMultiScreen deviceItem = " + lastDeviceItem + " videoSource = " + mPlayerEnv.getMediaSource_2() + " playerData current position = " + mPlayerEnv.getPlayerData_2().getCurPosition() + "  playerData duration = " + mPlayerEnv.getPlayerData_2().getDuration());

                MultiScreenService.getInstance().startMultiScreen(lastDeviceItem, mPlayerEnv.getMediaSource_2(), mPlayerEnv.getPlayerData_2());
            }
        }
    }


    private void processPlayStatus(Class<? extends IState> type, IState oldStatus, IState newStatus) {
        if (AndroidInstantRuntime.support($ipChange, "28134")) {
            $ipChange.ipc$dispatch("28134", new Object[]{this, type, oldStatus, newStatus});
            return;
        }

        // Each entry into Prepare posts a new task, so two Prepare changes in quick succession
        // lead to two startMultiScreen2 runs.
        if (newStatus == PlayerStateData.PlayStatus.Prepare) {
            // 在后台线程中启动投屏
            ThreadManager.post(2, new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "28054")) {
                        $ipChange.ipc$dispatch("28054", new Object[]{this});
                        return;
                    }

                    startMultiScreen2();
                }
            });
        }
    }

    private void register() {
        if (AndroidInstantRuntime.support($ipChange, "28150")) {
            $ipChange.ipc$dispatch("28150", new Object[]{this});
            return;
        }

        if (mPlayerEnv != null) {
            mPlayerEnv.getStateManager().registerListener(PlayerExtendStateData.ExtendStatus.class, this);
            mPlayerEnv.getStateManager().registerListener(PlayerStateData.PlayStatus.class, this);
        }
    }

    /**
     * Must use the same two state classes as register so that both listeners added in the
     * constructor are removed.
     */
    private void unRegister() {
        if (AndroidInstantRuntime.support($ipChange, "28300")) {
            $ipChange.ipc$dispatch("28300", new Object[]{this});
            return;
        }

        if (mPlayerEnv != null) {
            mPlayerEnv.getStateManager().unRegisterListener(PlayerExtendStateData.ExtendStatus.class, this);
            mPlayerEnv.getStateManager().unRegisterListener(PlayerStateData.PlayStatus.class, this);
        }
    }


    @Override
    public void notifyStateChanged(Class<? extends IState> cls, IState oldState, IState newState) {
        if (AndroidInstantRuntime.support($ipChange, "28102")) {
            $ipChange.ipc$dispatch("28102", new Object[]{this, cls, oldState, newState});
            return;
        }

        // All changes are dropped when mPlayerEnv is null; otherwise only PlayStatus and
        // ExtendStatus are routed, and any other class is ignored.
        if (mPlayerEnv == null) {
            return;
        }

        if (cls.equals(PlayerStateData.PlayStatus.class)) {
            processPlayStatus(cls, oldState, newState);
        } else if (cls.equals(PlayerExtendStateData.ExtendStatus.class)) {
            onExtendStateChanged(cls, oldState, newState);
        }
    }


    @Override
    public boolean interrupted(int eventId) {
        if (AndroidInstantRuntime.support($ipChange, "28083")) {
            return (boolean) $ipChange.ipc$dispatch("28083", new Object[]{this, eventId});
        }

        // Always returns false, so this controller never interrupts an event.
        return false;
    }

    @Override
    public void release() {
        if (AndroidInstantRuntime.support($ipChange, "28189")) {
            $ipChange.ipc$dispatch("28189", new Object[]{this});
            return;
        }

        // States are reset while this controller is still registered. Listeners are removed next,
        // then the service's device observer is set to null, and super.release runs last.
        resetMultiScreenState();
        unRegister();
        MultiScreenService.getInstance().setDeviceObserver(null);
        super.release();
    }

    @Override
    public void resetMultiScreenState() {
        if (AndroidInstantRuntime.support($ipChange, "28247")) {
            $ipChange.ipc$dispatch("28247", new Object[]{this});
            return;
        }

        if (mPlayerEnv == null) {
            return;
        }

        IState connectType = mPlayerEnv.getStateManager().getState(PlayerExtendStateData.MultiScreenConnectStatus.class);
        IState playType = mPlayerEnv.getStateManager().getState(PlayerExtendStateData.MultiScreenPlayStatus.class);
        if (connectType != PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected)
            mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.MultiScreenConnectStatus.class, PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected);

        if (playType != PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy)
            mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.MultiScreenPlayStatus.class, PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy);
    }
}
