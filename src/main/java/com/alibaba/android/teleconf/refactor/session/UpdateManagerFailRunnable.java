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
            // Failure leaves mIsManager unchanged, so the action is taken from the requested
            // flag: granting reports ACTION_ADD_MANAGER and revoking ACTION_REMOVE_MANAGER.
            VoipConfContract.ConfAction action = outer.manager
                    ? VoipConfContract.ConfAction.ACTION_ADD_MANAGER
                    : VoipConfContract.ConfAction.ACTION_REMOVE_MANAGER;
            outer.session.statusListener.onConfActionException(action, code, reason);
        }
    }
}
