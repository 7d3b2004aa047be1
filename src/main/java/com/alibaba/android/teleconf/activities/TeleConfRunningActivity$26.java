/*
 * Runs when the dialog built from the captured builder is cancelled rather than answered. It
 * dismisses that dialog, leaves the conference with the hang-up reason and then closes the
 * activity page.
 */
package com.alibaba.android.teleconf.activities;

import android.content.DialogInterface;

import com.pnf.dex2jar6;

import unnamed.DialogHelper;
import unnamed.TeleConfExitReason;
import unnamed.ConferenceManager;

final class TeleConfRunningActivity$26 implements DialogInterface.OnCancelListener {
    final /* synthetic */ DialogHelper.Builder builder;
    final /* synthetic */ TeleConfRunningActivity activity;

    TeleConfRunningActivity$26(TeleConfRunningActivity activity, DialogHelper.Builder builder) {
        this.activity = activity;
        this.builder = builder;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // The order is dismiss, leave, close, the same order the other hang-up listeners on this
        // activity use.
        this.builder.dismiss();
        ConferenceManager.getInstance().leave(TeleConfExitReason.HANG_UP);
        this.activity.closePage();
    }
}
