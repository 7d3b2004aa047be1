/*
 * Save button for the notepad. It only dismisses the dialog and leaves the input as it is, so
 * NotepadDismissListener stores the text as notepadContent.
 */
package com.alibaba.android.teleconf.activities;

import android.view.View;

import unnamed.AppLogger2;

final class SaveNotepadClickListener implements View.OnClickListener {
    final TeleConfRunningActivity activity;

    SaveNotepadClickListener(TeleConfRunningActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AppLogger2.log("tele_conf", TeleConfRunningActivity.TAG, "Save notepad");
        this.activity.notepadDialog.dismiss();
    }
}
