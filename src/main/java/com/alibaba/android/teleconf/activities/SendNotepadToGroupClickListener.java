/*
 * Sends the notepad text through sendNotepadToMembers to the recipient list given at construction,
 * then clears and closes the dialog.
 */
package com.alibaba.android.teleconf.activities;

import android.text.TextUtils;
import android.view.View;

import java.util.List;

import unnamed.AppLogger2;
import unnamed.CallbackFactory;

final class SendNotepadToGroupClickListener implements View.OnClickListener {
    final TeleConfRunningActivity activity;
    /**
     * List supplied by the creator; this listener only passes it on.
     */
    final List recipients;

    SendNotepadToGroupClickListener(TeleConfRunningActivity activity, List list) {
        this.activity = activity;
        this.recipients = list;
    }

    @Override
    public final void onClick(View v) {
        AppLogger2.log("tele_conf", TeleConfRunningActivity.TAG, "To group");
        CallbackFactory.getStatistics().ctrlClicked("micromeeting_note_sendgroup_click");
        String notepad = this.activity.notepadDialog.getInputText();
        // Empty text leaves the dialog open, though the click event is still counted. Clearing
        // before dismiss makes NotepadDismissListener hide the drift icons and set notepadContent
        // to null.
        if (!TextUtils.isEmpty(notepad)) {
            this.activity.sendNotepadToMembers(this.recipients, this.activity.notepadDialog.getInputText());
            this.activity.notepadDialog.clearInput();
            this.activity.notepadDialog.dismiss();
        }
    }
}
