/*
 * Reports a failed mute-all or unmute-all request on the main looper, first to the session's
 * status listener and then to the caller's callback, each only when non-null.
 */
package com.alibaba.android.teleconf.refactor.session;

import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;

public class MuteAllFailRunnable implements Runnable {
    final MuteAllObserver outer;
    final String code;
    final String reason;

    MuteAllFailRunnable(MuteAllObserver outer, String code, String reason) {
        this.outer = outer;
        this.code = code;
        this.reason = reason;
    }

    @Override
    public void run() {
        if (outer.session.statusListener != null) {
            // The mute-all flag only changes on success, so it still holds the old state: if all
            // were muted, the failed request was an unmute.
            VoipConfContract.ConfAction action = outer.session.isMuteAll()
                    ? VoipConfContract.ConfAction.ACTION_UNMUTE_ALL
                    : VoipConfContract.ConfAction.ACTION_MUTE_ALL;
            outer.session.statusListener.onConfActionException(action, code, reason);
        }
        if (outer.callback != null) {
            outer.callback.onFail(code, reason);
        }
    }
}
