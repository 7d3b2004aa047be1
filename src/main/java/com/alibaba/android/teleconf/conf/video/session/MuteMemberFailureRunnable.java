/*
 * Reports a failed mute or unmute of one member to the session's status listener, and does nothing
 * when no listener is set.
 */
package com.alibaba.android.teleconf.conf.video.session;

import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;

public class MuteMemberFailureRunnable implements Runnable {

    final MuteMemberObserver observer;
    final String code;
    final String reason;

    MuteMemberFailureRunnable(final MuteMemberObserver observer, String code, String reason) {
        this.observer = observer;
        this.code = code;
        this.reason = reason;
    }

    @Override
    public void run() {
        // The failure path leaves info.mIsMicOpen unchanged, so it still holds the old state. A
        // mic that is still open means a mute was tried, so true reports ACTION_MUTE_MEM and false
        // reports ACTION_UNMUTE_MEM.
        if (observer.session.statusListener != null) {
            VoipConfContract.ConfAction action = observer.info.mIsMicOpen ? VoipConfContract.ConfAction.ACTION_MUTE_MEM
                    : VoipConfContract.ConfAction.ACTION_UNMUTE_MEM;
            observer.session.statusListener
                    .onConfActionException(action, code, reason);
        }
    }
}
