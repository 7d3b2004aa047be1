/*
 * Click listener for a dialog button that starts the video conference: it logs the choice and
 * calls startVideoConf on the activity.
 */
package com.alibaba.android.teleconf.activities;

import android.content.DialogInterface;

import com.pnf.dex2jar6;

import unnamed.Logger;

final class TeleVideoPowerfulConfActivity$26 implements DialogInterface.OnClickListener {
    final TeleVideoPowerfulConfActivity activity;

    TeleVideoPowerfulConfActivity$26(TeleVideoPowerfulConfActivity teleVideoPowerfulConfActivity) {
        this.activity = teleVideoPowerfulConfActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Unlike the other dialog listeners in this set, it does not dismiss the dialog itself.
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        Logger.info(TeleVideoPowerfulConfActivity.TAG, "Confirm start video");
        this.activity.startVideoConf();
    }
}
