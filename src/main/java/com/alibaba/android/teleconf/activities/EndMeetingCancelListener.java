package com.alibaba.android.teleconf.activities;

import android.content.DialogInterface;

/**
 * The cancel button of the running page's end, leave and close confirmations: the dialog closes
 * and the conference goes on.
 */
final class EndMeetingCancelListener implements DialogInterface.OnClickListener {

    EndMeetingCancelListener(Object owner) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
