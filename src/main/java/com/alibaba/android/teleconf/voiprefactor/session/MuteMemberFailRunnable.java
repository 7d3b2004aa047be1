/*
 * Reports a failed mute or unmute request to the session's status listener, if one is set.
 */
package com.alibaba.android.teleconf.voiprefactor.session;

import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;

public class MuteMemberFailRunnable implements Runnable {

    final MuteMemberObserver outer;
    final String code;
    final String reason;

    MuteMemberFailRunnable(MuteMemberObserver outer, String code, String reason) {
        this.outer = outer;
        this.code = code;
        this.reason = reason;
    }

    @Override
    public void run() {
        if (outer.session.statusListener != null) {
            // The action comes from info.mIsMicOpen as read when this runs: true reports
            // ACTION_UNMUTE_MEM, false ACTION_MUTE_MEM.
            outer.session.statusListener.onConfActionException(
                    (outer.info.mIsMicOpen? VoipConfContract.ConfAction.ACTION_UNMUTE_MEM : VoipConfContract.ConfAction.ACTION_MUTE_MEM), code, reason);
        }
    }
}
