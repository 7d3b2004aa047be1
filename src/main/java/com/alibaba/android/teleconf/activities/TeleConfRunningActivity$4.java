/*
 * Handles the notepad button. It logs the tap, counts it in statistics and asks the activity to
 * show its notepad dialog.
 */
package com.alibaba.android.teleconf.activities;

import android.view.View;

import com.pnf.dex2jar6;

import unnamed.CallbackFactory;
import unnamed.AppLogger2;

final class TeleConfRunningActivity$4 implements View.OnClickListener {
    final /* synthetic */ TeleConfRunningActivity activity;

    TeleConfRunningActivity$4(TeleConfRunningActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        AppLogger2.log("tele_conf", TeleConfRunningActivity.TAG, "Show notepad caller");
        CallbackFactory.getStatistics().ctrlClicked("micromeeting_note_click");
        // The activity builds and shows the dialog itself; this listener only triggers it.
        this.activity.showNotepadDialog();
    }
}
