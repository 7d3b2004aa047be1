/*
 * Dialog button handler that first dismisses the dialog and then acts on the role ConfPermission
 * reports. A host calls endConference, and anyone else calls quitConference, both on the
 * activity's member helper with (true, true). The activity is reached through the ConfOperCallback
 * it was built with.
 */
package com.alibaba.android.teleconf.activities;

import android.content.DialogInterface;

import unnamed.ConfPermission;

public final class ConfirmEndDialogListener implements DialogInterface.OnClickListener {
    final TeleConfRunningActivity.ConfOperCallback callback;

    public ConfirmEndDialogListener(TeleConfRunningActivity.ConfOperCallback confOperCallback) {
        this.callback = confOperCallback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Terminate or leave conference
        if (ConfPermission.isHost()) {
            dialog.dismiss();
            callback.activity.memberHelper.endConference(true, true);
        } else {
            dialog.dismiss();
            callback.activity.memberHelper.quitConference(true, true);
        }
    }
}
