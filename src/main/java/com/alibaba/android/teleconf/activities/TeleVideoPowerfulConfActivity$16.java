/*
 * Click listener for the confirm button of an end-conference dialog: it dismisses the dialog, logs
 * the choice and makes the activity leave the conference.
 */
package com.alibaba.android.teleconf.activities;

import android.content.DialogInterface;

import com.pnf.dex2jar6;

import unnamed.DialogHelper;
import unnamed.Logger;

final class TeleVideoPowerfulConfActivity$16 implements DialogInterface.OnClickListener {
    final TeleVideoPowerfulConfActivity activity;
    final DialogHelper.Builder builder;

    TeleVideoPowerfulConfActivity$16(TeleVideoPowerfulConfActivity teleVideoPowerfulConfActivity, DialogHelper.Builder builder) {
        this.activity = teleVideoPowerfulConfActivity;
        this.builder = builder;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // The builder captured at construction is dismissed, not the DialogInterface passed to
        // onClick; leaveConference runs only after the dialog is closed.
        this.builder.dismiss();
        Logger.info(TeleVideoPowerfulConfActivity.TAG, "Confirm end conf.");
        this.activity.leaveConference();
    }
}
