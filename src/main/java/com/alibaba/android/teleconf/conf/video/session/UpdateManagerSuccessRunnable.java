/*
 * Reports a completed manager-role change for one member, together with its info, to the session's
 * status listener if one is set.
 */
package com.alibaba.android.teleconf.conf.video.session;

import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;

public class UpdateManagerSuccessRunnable implements Runnable {

    final UpdateManagerObserver observer;

    UpdateManagerSuccessRunnable(final UpdateManagerObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        if (observer.session.statusListener != null) {
            // info.mIsManager already holds the new role when this runs. True means the member was
            // made a manager, which reports ACTION_ADD_MANAGER, and false means the role was
            // removed.
            VoipConfContract.ConfAction action = observer.info.mIsManager ?
                    VoipConfContract.ConfAction.ACTION_ADD_MANAGER
                    : VoipConfContract.ConfAction.ACTION_REMOVE_MANAGER;
            observer.session.statusListener.onConfActionSuccess(action, observer.info);
        }
    }
}
