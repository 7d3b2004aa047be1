/*
 * Dialog button handler that logs and then starts video on the activity. Unlike the cancel
 * handler, it does not dismiss the dialog itself.
 */
package com.alibaba.android.teleconf.activities;

import android.content.DialogInterface;

import com.pnf.dex2jar6;

import unnamed.Logger;

final class TeleVideoPowerfulConfVoipActivity$20 implements DialogInterface.OnClickListener {
    final TeleVideoPowerfulConfVoipActivity activity;

    TeleVideoPowerfulConfVoipActivity$20(TeleVideoPowerfulConfVoipActivity teleVideoPowerfulConfVoipActivity) {
        this.activity = teleVideoPowerfulConfVoipActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        Logger.i(TeleVideoPowerfulConfVoipActivity.TAG, "Confirm start video");
        // Any dismissal is left to the dialog itself, since this handler only calls startVideo.
        this.activity.startVideo();
    }
}
