/*
 * Reports a failed grant or removal of manager rights for one member to the session's status
 * listener, and skips the report when no listener is set.
 */
package com.alibaba.android.teleconf.conf.video.session;

import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;

public class UpdateManagerFailureRunnable implements Runnable {

    final UpdateManagerObserver observer;
    final String code;
    final String reason;

    UpdateManagerFailureRunnable(final UpdateManagerObserver observer,
                                 String code, String reason) {
        this.observer = observer;
        this.code = code;
        this.reason = reason;
    }

    @Override
    public void run() {
        if (observer.session.statusListener != null) {
            // info.mIsManager is not changed on failure, so it still holds the old role. An
            // existing manager means a removal was tried, which reports ACTION_REMOVE_MANAGER;
            // otherwise it reports ACTION_ADD_MANAGER.
            VoipConfContract.ConfAction action = observer.info.mIsManager ?
                    VoipConfContract.ConfAction.ACTION_REMOVE_MANAGER
                    : VoipConfContract.ConfAction.ACTION_ADD_MANAGER;
            observer.session.statusListener
                    .onConfActionException(action, code, reason);
        }
    }
}
