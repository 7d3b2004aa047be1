/*
 * Implements the combined notification player listener with callbacks that have no body of their
 * own. Each one does nothing unless the runtime supplies a replacement, which then receives the
 * arguments through ipc$dispatch.
 */
package com.alibaba.android.uc.business.video.notification;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.mediacore.interfaces.IState;

public class VideoNotificationPlayerListener implements IVideoNotificationPlayerListener {

    private static transient IpChange $ipChange;

    @Override
    public void notifyStateChanged(Class<? extends IState> aClass, IState iState, IState t1) {
        IpChange ipChange = $ipChange;
        // No return follows the dispatch, but nothing comes after it either, so the callback ends
        // there in both cases.
        if (AndroidInstantRuntime.support(ipChange,"91710")) {
            ipChange.ipc$dispatch("91710",new Object[]{this, aClass, iState, t1});
        }
    }

    @Override
    public void notifyOnCallStart() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"91709")) {
            ipChange.ipc$dispatch("91709",new Object[]{this});
        }
    }

    @Override
    public void onAudioFocusLoss(boolean b) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"91711")) {
            ipChange.ipc$dispatch("91711",new Object[]{this, b});
        }
    }

    @Override
    public void onAudioFocusLossTransient() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"91712")) {
            ipChange.ipc$dispatch("91712",new Object[]{this});
        }
    }
}
