/*
 * Sends the notepad text as a message to the current user's own uid through sendNotepadMessage,
 * then clears and closes the dialog.
 */
package com.alibaba.android.teleconf.activities;

import android.text.TextUtils;
import android.view.View;

import unnamed.AppContextHolder;
import unnamed.AppLogger2;
import unnamed.CallbackFactory;

final class SendNotepadToSelfClickListener implements View.OnClickListener {
    final TeleConfRunningActivity activity;

    SendNotepadToSelfClickListener(TeleConfRunningActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AppLogger2.log("tele_conf", TeleConfRunningActivity.TAG, "To self");
        CallbackFactory.getStatistics().ctrlClicked("micromeeting_note_sendself_click");
        String notepad = this.activity.notepadDialog.getInputText();
        // Same order as the group send: empty text keeps the dialog open, and clearing before
        // dismiss leaves notepadContent null once NotepadDismissListener runs.
        if (!TextUtils.isEmpty(notepad)) {
            this.activity.sendNotepadMessage(AppContextHolder.getInstance().getAppInterface().getCurrentUid(), notepad);
            this.activity.notepadDialog.clearInput();
            this.activity.notepadDialog.dismiss();
        }
    }
}
