/*
 * Keeps a shared video-view attribute service in step with this player's play status. The
 * controller registers for PlayStatus changes when it is built. It marks its player as the current
 * video view once playback reaches Playing, and asks the service to release it when playback
 * stops, fails or completes. Each method first checks the class-wide IpChange hook: when the
 * runtime reports support for the method's key, the call is forwarded to the hook and the local
 * body is skipped.
 */
package com.alibaba.android.uc.service.video.controller;

import android.content.Context;

import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.video.interfaces.IVideoViewAttribute;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.mediacore.interfaces.IPlayerEnv;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.interfaces.StateChangedListener;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.controller.function.AbstractFunctionController;
import com.calteno.open.video.interfaces.IVideoEnv;

public class VideoViewAttributeController extends AbstractFunctionController {

    private static transient IpChange $ipChange;
    /**
     * Looked up from the service registry once per instance while the object is built; every
     * status change below goes to this one service object.
     */
    IVideoViewAttribute mVideoViewAttribute = Services.get(IVideoViewAttribute.class);

    public VideoViewAttributeController(Context context, IVideoView videoView, IVideoEnv iVideoEnv) {
        super(context, videoView, iVideoEnv);
        IPlayerEnv iPlayerEnv = this.mPlayerEnv;
        // Without an environment or state manager nothing is registered, so this constructor wires
        // up no PlayStatus updates.
        if (!(iPlayerEnv == null || iPlayerEnv.getStateManager() == null)) {
            this.mPlayerEnv.getStateManager().registerListener(PlayerStateData.PlayStatus.class, this);
        }
    }

    /**
     * Returns null rather than failing when the environment or its state manager is missing;
     * callers compare by identity, so null matches no status.
     */
    private <T extends IState> IState getState(Class<T> cls) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97379")) {
            return (IState) ipChange.ipc$dispatch("97379", new Object[]{this, cls});
        } else if (this.mPlayerEnv == null || this.mPlayerEnv.getStateManager() == null) {
            return null;
        } else {
            return this.mPlayerEnv.getStateManager().getState(cls);
        }
    }

    @Override
    public boolean interrupted(int i) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "97380") ? ((Boolean) ipChange.ipc$dispatch("97380", new Object[]{this, Integer.valueOf(i)})).booleanValue() : false;
    }

    @Override
    public void notifyStateChanged(Class<? extends IState> cls, IState iState, IState iState2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97381")) {
            ipChange.ipc$dispatch("97381", new Object[]{this, cls, iState, iState2});
            return;
        }
        // The arguments are ignored: the current PlayStatus is read back from the state manager,
        // so the decision follows the latest stored status.
        IState state = getState(PlayerStateData.PlayStatus.class);
        if (state == PlayerStateData.PlayStatus.Playing) {
            this.mVideoViewAttribute.setCurrentVideoView(this.mPlayer);
        } else if (state == PlayerStateData.PlayStatus.Stopped || state == PlayerStateData.PlayStatus.Error || state == PlayerStateData.PlayStatus.Completed) {
            this.mVideoViewAttribute.release(this.mPlayer);
        }
    }

    @Override
    public void release() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97382")) {
            ipChange.ipc$dispatch("97382", new Object[]{this});
            return;
        }
        // After the parent's cleanup, this controller is removed as a StateChangedListener from
        // the player callback, when one exists.
        super.release();
        IVideoEnv iVideoEnv = this.mPlayerEnv;
        if (iVideoEnv != null && iVideoEnv.getPlayerCallBack() != null) {
            this.mPlayerEnv.getPlayerCallBack().unRegisterListener(StateChangedListener.class, this);
        }
    }
}
