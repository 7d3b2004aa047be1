/*
 * Cancel button for the notepad dialog; it throws away the edits made since the last save.
 */
package com.alibaba.android.teleconf.activities;

import android.view.View;

import unnamed.AppLogger2;

final class CancelNotepadClickListener implements View.OnClickListener {
    final TeleConfRunningActivity activity;

    CancelNotepadClickListener(TeleConfRunningActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AppLogger2.log("tele_conf", TeleConfRunningActivity.TAG, "Cancel notepad");
        // This flag must be set before dismiss(). NotepadDismissListener checks it to clear the
        // input and put back the last saved notepadContent.
        this.activity.isJoinPending = true;
        this.activity.notepadDialog.dismiss();
    }
}
