/*
 * Click handler for the notepad button: it logs, reports the click under the
 * micromeeting_note_click key, and asks the activity to show its notepad dialog.
 */
package com.alibaba.android.teleconf.activities;

import android.view.View;

import unnamed.AppLogger2;
import unnamed.CallbackFactory;

final class NotepadClickListener implements View.OnClickListener {
    final TeleConfRunningActivity activity;

    NotepadClickListener(TeleConfRunningActivity teleConfRunningActivity) {
        this.activity = teleConfRunningActivity;
    }

    @Override
    public final void onClick(View v) {
        AppLogger2.log("tele_conf", TeleConfRunningActivity.TAG, "Show notepad");
        CallbackFactory.getInstance().ctrlClicked("micromeeting_note_click");
        activity.showNotepadDialog();
    }
}
