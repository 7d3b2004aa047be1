/*
 * Intercepts the player flow for VR content the device cannot play. interrupted acts only on state
 * 12. For a VR video that VideoUtils reports as unsupported, it reports the player as ready to
 * show through PlayerCallBack, passing the current PlayStatus, and returns true so processing
 * stops. When the global preference vr_low_version is set, this interception is skipped. Other
 * states and non-VR content pass through with false.
 */
package com.calteno.open.video.controller.function;

import android.content.Context;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.storage.PreferencesUtils;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.util.VideoUtils;

public class VRUnSupportFunctionController extends AbstractFunctionController {
    private static transient IpChange $ipChange;
    private static final String TAG = VRUnSupportFunctionController.class.getSimpleName();

    public VRUnSupportFunctionController(Context context, IVideoView player, IVideoEnv videoEnv) {
        super(context, player, videoEnv);
    }

    //region ======Override======
    @Override
    public boolean interrupted(int state) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"34110")){
            return (boolean) ipChange.ipc$dispatch("34110",new Object[]{this,state});
        }
        switch (state) {
            case 12:
                //处理VR视频不支持的问题
                if (VideoUtils.isVRVideo(mPlayerEnv)) {
                    if (!VideoUtils.isSupportVR(mPlayerEnv)) {
                        // The global flag defaults to false when absent. When it is true, the
                        // unsupported video continues through the normal flow without the ready
                        // notification.
                        boolean vrKernelLowVersion = PreferencesUtils.getGlobalInstance().getBoolean("vr_low_version", false);
                        if (vrKernelLowVersion) {
                            return false;
                        }
                        //VR视频不支持时，发playerReady事件
                        notifyPlayerReady();

                        /**
                         * 拦截并停止后续
                         */
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public void notifyStateChanged(Class<? extends IState> className, IState oldState, IState newState) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"34130")){
            ipChange.ipc$dispatch("34130",new Object[]{this,className, oldState, newState});
        }
    }

    @Override
    public void release() {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"34137")){
            ipChange.ipc$dispatch("34137",new Object[]{this});
            return;
        }
        super.release();
    }
    //endregion

    //region ======InnerFun======
    private void notifyPlayerReady() {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"34121")){
            ipChange.ipc$dispatch("34121",new Object[]{this});
            return;
        }

        // A missing environment or callback silently skips the notification, but interrupted still
        // returns true and the flow stays intercepted.
        if (mPlayerEnv == null) {
            return;
        }
        PlayerCallBack playerCallBack = mPlayerEnv.getPlayerCallBack();
        if (playerCallBack == null) {
            return;
        }

        // The value passed on is whatever the state manager currently holds for PlayStatus, cast
        // to that type.
        playerCallBack.notifyPlayerReadyToShow((PlayerStateData.PlayStatus) mPlayerEnv.getStateManager().getState(PlayerStateData.PlayStatus.class));
    }
    //endregion
}
