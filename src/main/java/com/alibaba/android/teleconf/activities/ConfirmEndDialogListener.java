package com.alibaba.android.teleconf.activities;

import android.content.DialogInterface;

import unnamed.ConfRoleChecker;

/**
 * Host ends, others quit, both with (true, true). The role is checked at click time, not when the
 * dialog was built.
 */
public final class ConfirmEndDialogListener implements DialogInterface.OnClickListener {
    final ConfOperCallback callback;

    public ConfirmEndDialogListener(ConfOperCallback confOperCallback) {
        this.callback = confOperCallback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Terminate or leave conference
        if (ConfRoleChecker.isHost()) {
            dialog.dismiss();
            callback.activity.memberHelper.endConference(true, true);
        } else {
            dialog.dismiss();
            callback.activity.memberHelper.quitConference(true, true);
        }
    }
}
