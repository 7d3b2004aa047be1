/*
 * Tells the session's status listener, on the main looper, that a member's manager role changed.
 */
package com.alibaba.android.teleconf.refactor.session;

import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;

public class UpdateManagerSuccessRunnable implements Runnable {
    final UpdateManagerObserver outer;

    UpdateManagerSuccessRunnable(UpdateManagerObserver outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (outer.session.statusListener != null) {
            // mIsManager was just set to the requested role, so true reports ACTION_ADD_MANAGER
            // and false reports ACTION_REMOVE_MANAGER.
            VoipConfContract.ConfAction action = outer.info.mIsManager
                    ? VoipConfContract.ConfAction.ACTION_ADD_MANAGER
                    : VoipConfContract.ConfAction.ACTION_REMOVE_MANAGER;
            outer.session.statusListener.onConfActionSuccess(action, outer.info);
        }
    }
}
