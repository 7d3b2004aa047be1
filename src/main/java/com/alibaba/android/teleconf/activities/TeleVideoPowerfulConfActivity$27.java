/*
 * Click listener for a button that declines the video conference: it closes the dialog, logs the
 * choice and makes the activity leave the conference.
 */
package com.alibaba.android.teleconf.activities;

import android.content.DialogInterface;

import com.pnf.dex2jar6;

import unnamed.Logger;

final class TeleVideoPowerfulConfActivity$27 implements DialogInterface.OnClickListener {
    final TeleVideoPowerfulConfActivity activity;

    TeleVideoPowerfulConfActivity$27(TeleVideoPowerfulConfActivity teleVideoPowerfulConfActivity) {
        this.activity = teleVideoPowerfulConfActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // It holds no builder, so it dismisses the DialogInterface passed to onClick.
        dialog.dismiss();
        Logger.info(TeleVideoPowerfulConfActivity.TAG, "Cancel video conf.");
        this.activity.leaveConference();
    }
}
