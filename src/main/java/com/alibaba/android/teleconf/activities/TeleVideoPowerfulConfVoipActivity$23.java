/*
 * Cancel listener for the video conference dialog. Cancelling the dialog, rather than pressing a
 * button, also leaves the conference.
 */
package com.alibaba.android.teleconf.activities;

import android.content.DialogInterface;

import com.pnf.dex2jar6;

import unnamed.Logger;

final class TeleVideoPowerfulConfVoipActivity$23 implements DialogInterface.OnCancelListener {
    final TeleVideoPowerfulConfVoipActivity activity;

    TeleVideoPowerfulConfVoipActivity$23(TeleVideoPowerfulConfVoipActivity teleVideoPowerfulConfVoipActivity) {
        this.activity = teleVideoPowerfulConfVoipActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        Logger.i(TeleVideoPowerfulConfVoipActivity.TAG, "Video conf canceled");
        // This gives the same outcome as the cancel button in $22, so closing the dialog any way
        // never leaves the call running.
        this.activity.leaveConf();
    }
}
