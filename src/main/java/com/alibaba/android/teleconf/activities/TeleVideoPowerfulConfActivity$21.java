/*
 * Click listener for the cancel button of the retry dialog: it closes the dialog and makes the
 * activity leave the conference instead of trying again.
 */
package com.alibaba.android.teleconf.activities;

import android.content.DialogInterface;

import com.pnf.dex2jar6;

import unnamed.DialogHelper;
import unnamed.Logger;

final class TeleVideoPowerfulConfActivity$21 implements DialogInterface.OnClickListener {
    final TeleVideoPowerfulConfActivity activity;
    final DialogHelper.Builder builder;

    TeleVideoPowerfulConfActivity$21(TeleVideoPowerfulConfActivity teleVideoPowerfulConfActivity, DialogHelper.Builder builder) {
        this.activity = teleVideoPowerfulConfActivity;
        this.builder = builder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // Dismissal goes through the captured builder, and leaveConference follows it.
        this.builder.dismiss();
        Logger.info(TeleVideoPowerfulConfActivity.TAG, "Cancel retry");
        this.activity.leaveConference();
    }
}
