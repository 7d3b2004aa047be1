package com.alibaba.android.teleconf.refactor.session;

import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;

public class UpdateManagerFailRunnable implements Runnable {
    final UpdateManagerObserver outer;
    final String code;
    final String reason;

    UpdateManagerFailRunnable(UpdateManagerObserver outer, String code, String reason) {
        this.outer = outer;
        this.code = code;
        this.reason = reason;
    }

    @Override
    public void run() {
        if (outer.session.statusListener != null) {
            // Failure leaves mIsManager unchanged, so a member who is still a manager means the
            // failed request was a removal.
            VoipConfContract.ConfAction action = outer.info.mIsManager
                    ? VoipConfContract.ConfAction.ACTION_REMOVE_MANAGER
                    : VoipConfContract.ConfAction.ACTION_ADD_MANAGER;
            outer.session.statusListener.onConfActionException(action, code, reason);
        }
    }
}
