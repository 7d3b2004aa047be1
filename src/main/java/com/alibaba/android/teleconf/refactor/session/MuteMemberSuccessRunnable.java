/*
 * Tells the session's status listener, on the main looper, that a member's mute state changed.
 */
package com.alibaba.android.teleconf.refactor.session;

import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;

public class MuteMemberSuccessRunnable implements Runnable {
    final MuteMemberObserver outer;

    MuteMemberSuccessRunnable(MuteMemberObserver outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (outer.session.statusListener != null) {
            // The flag now holds the requested state, so true reports ACTION_UNMUTE_MEM and false
            // reports ACTION_MUTE_MEM.
            VoipConfContract.ConfAction action = outer.info.mIsMicOpen
                    ? VoipConfContract.ConfAction.ACTION_UNMUTE_MEM
                    : VoipConfContract.ConfAction.ACTION_MUTE_MEM;
            outer.session.statusListener.onConfActionSuccess(action, outer.info);
        }
    }
}
