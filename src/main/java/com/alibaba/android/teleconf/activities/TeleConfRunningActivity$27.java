/*
 * Handles a dialog button that ends the call. It dismisses the dialog from the captured builder,
 * leaves the conference with the hang-up reason and closes the activity page.
 */
package com.alibaba.android.teleconf.activities;

import android.content.DialogInterface;

import com.pnf.dex2jar6;

import unnamed.DialogHelper;
import unnamed.TeleConfExitReason;
import unnamed.ConferenceManager;

final class TeleConfRunningActivity$27 implements DialogInterface.OnClickListener {
    final /* synthetic */ DialogHelper.Builder builder;
    final /* synthetic */ TeleConfRunningActivity activity;

    TeleConfRunningActivity$27(TeleConfRunningActivity activity, DialogHelper.Builder builder) {
        this.activity = activity;
        this.builder = builder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // The dialog is dismissed before the page closes, and the conference is left between the
        // two steps.
        this.builder.dismiss();
        ConferenceManager.getInstance().leave(TeleConfExitReason.HANG_UP);
        this.activity.closePage();
    }
}
