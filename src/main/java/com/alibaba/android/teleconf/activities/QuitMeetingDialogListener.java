/*
 * Confirm handler for a non-host's exit prompt. It reports the click and dismisses the dialog. It
 * then calls quitConference(false, true) when ConferenceManager reports a conference in progress;
 * otherwise it only closes the screen through exitActivitySlowly.
 */
package com.alibaba.android.teleconf.activities;

import android.content.DialogInterface;

import unnamed.CallbackFactory;
import unnamed.ConferenceManager;

final class QuitMeetingDialogListener implements DialogInterface.OnClickListener {
    final EndButtonClickListener listener;

    QuitMeetingDialogListener(EndButtonClickListener endButtonClickListener) {
        this.listener = endButtonClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        CallbackFactory.getInstance().ctrlClicked("meeting_quit_current_meeting");
        dialogInterface.dismiss();
        if (ConferenceManager.getInstance().isInConference()) {
            listener.activity.memberHelper.quitConference(false, true);
        } else {
            listener.activity.exitActivitySlowly();
        }
    }
}
