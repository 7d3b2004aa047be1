package com.alibaba.android.teleconf.conf.video.session;

import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Main-thread failure handler for a mute-all request made through VideoConfSession$3.
 */
public class MuteAllFailRunnable implements Runnable {
    // Hot-patch hook; when set, calls are dispatched to the patch instead.
    private static transient IpChange $ipChange;
    final String code;
    final MuteAllObserver listener;
    final String reason;

    MuteAllFailRunnable(MuteAllObserver videoConfSession$3, String string, String string2) {
        this.listener = videoConfSession$3;
        this.code = string;
        this.reason = string2;
    }

    @Override
    public void run() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43792")) {
            ipChange.ipc$dispatch("43792", new Object[]{this});
            return;
        }
        if (this.listener.session.statusListener != null) {
            // Failure leaves setMuteAll uncalled, so the action is the inverse of the session's
            // isMuteAll() from before the request.
            VoipConfContract.ConfAction confAction = this.listener.session.isMuteAll() ? VoipConfContract.ConfAction.ACTION_UNMUTE_ALL : VoipConfContract.ConfAction.ACTION_MUTE_ALL;
            this.listener.session.statusListener.onConfActionException(confAction, this.code, this.reason);
        }
        // The caller's callback gets the raw code and reason whether or not a status listener
        // exists.
        if (this.listener.callback != null) {
            this.listener.callback.onFail(this.code, this.reason);
        }
    }
}
