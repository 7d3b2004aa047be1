/*
 * Reports a completed mute or unmute of one member, together with its info, to the session's
 * status listener if one is set.
 */
package com.alibaba.android.teleconf.conf.video.session;

import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;

public class MuteMemberSuccessRunnable implements Runnable {

    final MuteMemberObserver observer;

    MuteMemberSuccessRunnable(final MuteMemberObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        if (observer.session.statusListener != null) {
            // info.mIsMicOpen already holds the new state when this runs. True means the mic was
            // opened, which reports ACTION_UNMUTE_MEM, and false reports ACTION_MUTE_MEM.
            VoipConfContract.ConfAction action =
                    observer.info.mIsMicOpen ? VoipConfContract.ConfAction.ACTION_UNMUTE_MEM
                            : VoipConfContract.ConfAction.ACTION_MUTE_MEM;
            observer.session.statusListener.onConfActionSuccess(action, observer.info);
        }
    }
}
