/*
 * Keeps the player data's position current by polling the player every 200 ms on the main looper
 * while playback is active. State changes drive the loop: Playing and SeekEnd start it, and
 * Seeking, Paused, Stopped, Error, Unknown and a multi-screen connection stop it. Completed takes
 * one final reading. The positioning flag and the handler's pending task are the shared state.
 * startPosition and stopPosition both remove the pending task first, and release stops polling and
 * drops the three state registrations.
 */
package com.calteno.open.video.controller.function;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoEnv;

/**
 * 播放位置信息记录管理
 * 视频暂停时候, 停止查询.
 * 视频开始时候,进行查询.
 * 视频进行seek时候,停止查询, seek结束后继续查询.
 * 视频错误时候, 停止查询.
 * 视频退出时候, 停止操作.
 * 视频退出的时候, 进行资源释放和处理.
 */

public class PositionController extends AbstractFunctionController {
    private static transient IpChange $ipChange;

    /**
     * Created once in the constructor and then reposted by itself. The same instance is passed to
     * removeCallbacks, which removes only posts of this object.
     */
    private Runnable positionTask = null;
    /**
     * Bound to the main looper, so every reading runs on the main thread whichever thread starts
     * polling.
     */
    private Handler handler;
    /**
     * The task checks this after each reading; false ends the chain after the current run.
     */
    private boolean positioning = false;

    public PositionController(Context context, IVideoView video, IVideoEnv playerEnv) {
        super(context, video, playerEnv);
        this.handler = new Handler(Looper.getMainLooper());
        register();
        createPositionTask();
    }

    private void createPositionTask() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32133")) {
            ipChange.ipc$dispatch("32133", new Object[]{this});
        } else {
            // Each run writes getCurrentPosition into the player data, then reposts itself 200 ms
            // later only while positioning is true. With no player or environment it does neither,
            // which also ends the chain.
            this.positionTask = new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "32043")) {
                        ipChange.ipc$dispatch("32043", new Object[]{this});
                    } else if (PositionController.this.mPlayer != null && PositionController.this.mPlayerEnv != null) {
                        // Debug log of the duration, the position and the player's hash.
                        if (PositionController.this.mIsDebug) {
                            StringBuilder sb = new StringBuilder();
                            sb.append("position call back is duration : ");
                            sb.append(PositionController.this.mPlayer.getDuration());
                            sb.append(" , currentPosition : ");
                            sb.append(PositionController.this.mPlayer.getCurrentPosition());
                            sb.append(" object: ");
                            sb.append(PositionController.this.mPlayer.hashCode());
                            Logger.d("position", sb.toString());
                        }
                        PositionController.this.mPlayerEnv.getPlayerData_2().setPosition(PositionController.this.mPlayer.getCurrentPosition());
                        if (PositionController.this.positioning) {
                            PositionController.this.handler.postDelayed(PositionController.this.positionTask, 200);
                        }
                    }
                }
            };
        }
    }

    @Override
    public void notifyStateChanged(Class<? extends IState> cls, IState oldState, IState newState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32283")) {
            ipChange.ipc$dispatch("32283", new Object[]{this, cls, oldState, newState});
            return;
        }
        processPlayStatus(cls, oldState, newState);
        processPlayExtendStatus(cls, oldState, newState);
        handleMultiScreenStatus(cls, oldState, newState);
    }

    @Override
    public boolean interrupted(int eventId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32254")) {
            return ((Boolean) ipChange.ipc$dispatch("32254", new Object[]{this, new Integer(eventId)})).booleanValue();
        }
        return false;
    }

    /**
     * Connecting to a remote screen stops local polling. Nothing here restarts it on disconnect,
     * so polling resumes only on a later Playing or SeekEnd.
     */
    private void handleMultiScreenStatus(Class<? extends IState> cls, IState oldState, IState newState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32382")) {
            ipChange.ipc$dispatch("32382", new Object[]{this, cls, oldState, newState});
        } else if (newState == PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenConnected) {
            stopPosition();
        }
    }

    /**
     * Polling pauses while a seek runs, so no reading is taken mid-seek, and it restarts once the
     * seek ends.
     */
    protected void processPlayExtendStatus(Class<? extends IState> cls, IState oldState, IState newState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32428")) {
            ipChange.ipc$dispatch("32428", new Object[]{this, cls, oldState, newState});
            return;
        }
        if (newState == PlayerStateData.PlayExtendStatus.Seeking) {
            stopPosition();
        }
        if (newState == PlayerStateData.PlayExtendStatus.SeekEnd) {
            startPosition();
        }
    }

    protected void processPlayStatus(Class<? extends IState> cls, IState oldState, IState newState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32531")) {
            ipChange.ipc$dispatch("32531", new Object[]{this, cls, oldState, newState});
            return;
        }
        // Completed schedules one reading and then clears the flag. The task runs once 200 ms
        // later, records the final position and does not repost.
        if (newState == PlayerStateData.PlayStatus.Completed) {
            startPosition();
            this.positioning = false;
        }
        if (newState == PlayerStateData.PlayStatus.Playing) {
            startPosition();
        }
        // Unknown also stops polling, so a reset state leaves no task pending.
        if (newState == PlayerStateData.PlayStatus.Error || newState == PlayerStateData.PlayStatus.Stopped || newState == PlayerStateData.PlayStatus.Paused || newState == PlayerStateData.PlayStatus.Unknown) {
            stopPosition();
        }
    }

    private void register() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32544")) {
            ipChange.ipc$dispatch("32544", new Object[]{this});
        } else if (this.mPlayerEnv != null) {
            this.mPlayerEnv.getStateManager().registerListener(PlayerStateData.PlayStatus.class, this);
            this.mPlayerEnv.getStateManager().registerListener(PlayerStateData.PlayExtendStatus.class, this);
            this.mPlayerEnv.getStateManager().registerListener(PlayerExtendStateData.MultiScreenConnectStatus.class, this);
        }
    }

    @Override
    public void release() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32554")) {
            ipChange.ipc$dispatch("32554", new Object[]{this});
            return;
        }
        stopPosition();
        if (this.mPlayerEnv != null) {
            this.mPlayerEnv.getStateManager().unRegisterListener(PlayerStateData.PlayStatus.class, this);
            this.mPlayerEnv.getStateManager().unRegisterListener(PlayerStateData.PlayExtendStatus.class, this);
            this.mPlayerEnv.getStateManager().unRegisterListener(PlayerExtendStateData.MultiScreenConnectStatus.class, this);
        }
        super.release();
    }

    /**
     * Removing the pending task before posting keeps a repeated start from adding a second pending
     * post. The first reading comes 200 ms after the call.
     */
    protected void startPosition() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32571")) {
            ipChange.ipc$dispatch("32571", new Object[]{this});
            return;
        }
        this.positioning = true;
        this.handler.removeCallbacks(this.positionTask);
        this.handler.postDelayed(this.positionTask, 200);
    }

    /**
     * A run that is already executing still finishes its reading, but it sees the flag false and
     * does not repost.
     */
    protected void stopPosition() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32581")) {
            ipChange.ipc$dispatch("32581", new Object[]{this});
            return;
        }
        this.positioning = false;
        this.handler.removeCallbacks(this.positionTask);
    }
}
