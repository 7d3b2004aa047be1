/*
 * Reports a failed mute or unmute of one member to the session's status listener on the main
 * looper, if a listener is set.
 */
package com.alibaba.android.teleconf.refactor.session;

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
            // The member's mic flag only changes on success, so it still shows the old state: an
            // open mic means a mute request failed.
            VoipConfContract.ConfAction action = outer.info.mIsMicOpen
                    ? VoipConfContract.ConfAction.ACTION_MUTE_MEM
                    : VoipConfContract.ConfAction.ACTION_UNMUTE_MEM;
            outer.session.statusListener.onConfActionException(action, code, reason);
        }
    }
}
