/*
 * Applies the shared mute decision to a concrete video player. initMute first lets the mute
 * manager recompute its state, then pushes the resulting mute value and the play trigger into the
 * provider through setMute.
 */
package com.alibaba.android.uc.service.video.mute;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.mediacore.interfaces.IStateManager;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoProvider;

public class VideoMuteUtils {

    private static transient IpChange $ipChange;

    /**
     * 初始化静音模式.
     */
    public static void initMute(boolean muted, IVideoProvider iVideoProvider) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97881")) {
            change.ipc$dispatch("97881", new Object[]{Boolean.valueOf(muted), iVideoProvider});
            return;
        }

        // The muted argument serves as the auto-play flag both here and as isAuto for setMute.
        // reInit must run before isMute is read so the freshly resolved value is the one applied;
        // with a null provider, only the manager state changes.
        VideoMutePlayManagerImpl.getInstance().reInit(muted);
        if (iVideoProvider != null) {
            setMute(muted, VideoMutePlayManagerImpl.getInstance().isMute(), iVideoProvider);
        }
    }

    public static void setMute(boolean isAuto, boolean isMute, IVideoProvider iVideoProvider) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97882")) {
            change.ipc$dispatch("97882", new Object[]{Boolean.valueOf(isAuto), Boolean.valueOf(isMute), iVideoProvider});
        } else if (iVideoProvider != null) {
            // Nothing is applied unless the view, the environment and the state manager are all
            // present, so the mute flag and the trigger status are set together or not at all.
            if (!(iVideoProvider.getVideoView() == null || iVideoProvider.getVideoEnv() == null
                    || iVideoProvider.getVideoEnv().getStateManager() == null)) {
                iVideoProvider.getVideoView().setMuted(isMute);
                IStateManager stateManager = iVideoProvider.getVideoEnv().getStateManager();
                stateManager.switchState(PlayerExtendStateData.PlayTriggerStatus.class, isAuto ? PlayerExtendStateData.PlayTriggerStatus.Auto : PlayerExtendStateData.PlayTriggerStatus.Manual);
            }
        }
    }
}
