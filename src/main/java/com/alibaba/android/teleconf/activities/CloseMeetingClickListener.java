/*
 * Confirm-button handler for the end-meeting prompt that PhoneCallReceiver raises when a call goes
 * idle. It reports the click, dismisses the dialog, and calls endConference(false, true) on the
 * activity's member helper.
 */
package com.alibaba.android.teleconf.activities;

import android.content.DialogInterface;

import unnamed.CallbackFactory;

final class CloseMeetingClickListener implements DialogInterface.OnClickListener {
    final PhoneCallReceiver receiver;

    CloseMeetingClickListener(PhoneCallReceiver phoneCallReceiver) {
        this.receiver = phoneCallReceiver;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CallbackFactory.getInstance().ctrlClicked("meeting_close_current_meeting");
        dialog.dismiss();
        receiver.activity.memberHelper.endConference(false, true);
    }
}
