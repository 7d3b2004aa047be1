/*
 * Confirm handler for the host's terminate prompt. It reports the click and dismisses the dialog.
 * It then calls endConference(false, false) when ConferenceManager reports a conference in
 * progress; otherwise it only closes the screen through exitActivitySlowly.
 */
package com.alibaba.android.teleconf.activities;

import android.content.DialogInterface;

import unnamed.CallbackFactory;
import unnamed.ConferenceManager;

final class EndMeetingDialogListener implements DialogInterface.OnClickListener {
    final EndButtonClickListener listener;

    EndMeetingDialogListener(EndButtonClickListener endButtonClickListener) {
        this.listener = endButtonClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        CallbackFactory.getInstance().ctrlClicked("meeting_close_current_meeting");
        dialogInterface.dismiss();
        if (ConferenceManager.getInstance().isInConference()) {
            listener.activity.memberHelper.endConference(false, false);
        } else {
            listener.activity.exitActivitySlowly();
        }
    }
}
