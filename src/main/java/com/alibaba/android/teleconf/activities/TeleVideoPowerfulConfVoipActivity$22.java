/*
 * Cancel button handler for the video conference dialog. It dismisses the dialog, logs, and leaves
 * the conference.
 */
package com.alibaba.android.teleconf.activities;

import android.content.DialogInterface;

import com.pnf.dex2jar6;

import unnamed.Logger;

final class TeleVideoPowerfulConfVoipActivity$22 implements DialogInterface.OnClickListener {
    final TeleVideoPowerfulConfVoipActivity activity;

    TeleVideoPowerfulConfVoipActivity$22(TeleVideoPowerfulConfVoipActivity teleVideoPowerfulConfVoipActivity) {
        this.activity = teleVideoPowerfulConfVoipActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        // The dialog is dismissed before leaveConf runs, so it is gone before the conference
        // teardown starts.
        dialogInterface.dismiss();
        Logger.i(TeleVideoPowerfulConfVoipActivity.TAG, "Cancel video conf.");
        this.activity.leaveConf();
    }
}
