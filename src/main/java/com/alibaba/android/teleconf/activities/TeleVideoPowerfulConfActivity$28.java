/*
 * Cancel listener for the video conference dialog: when the dialog is cancelled, for example by
 * the back key, the activity logs and leaves the conference, the same outcome as declining.
 */
package com.alibaba.android.teleconf.activities;

import android.content.DialogInterface;

import com.pnf.dex2jar6;

import unnamed.Logger;

final class TeleVideoPowerfulConfActivity$28 implements DialogInterface.OnCancelListener {
    final TeleVideoPowerfulConfActivity activity;

    TeleVideoPowerfulConfActivity$28(TeleVideoPowerfulConfActivity teleVideoPowerfulConfActivity) {
        this.activity = teleVideoPowerfulConfActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        Logger.info(TeleVideoPowerfulConfActivity.TAG, "Video conf canceled");
        this.activity.leaveConference();
    }
}
