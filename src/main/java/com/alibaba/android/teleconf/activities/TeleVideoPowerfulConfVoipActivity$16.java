/*
 * Dialog button handler that dismisses the DialogHelper.Builder. When beJoining is false it also
 * ends the session: through access$16100 in STATE_CALLED, otherwise through leaveConf. It matches
 * $15 except that it never opens the settings screen.
 */
package com.alibaba.android.teleconf.activities;

import android.content.DialogInterface;

import com.alibaba.android.teleconf.presenters.manger.VideoConfContract;
import com.pnf.dex2jar6;

import unnamed.DialogHelper;
import unnamed.Logger;

final class TeleVideoPowerfulConfVoipActivity$16 implements DialogInterface.OnClickListener {
    final TeleVideoPowerfulConfVoipActivity activity;
    final DialogHelper.Builder builder;
    final boolean beJoining;

    TeleVideoPowerfulConfVoipActivity$16(TeleVideoPowerfulConfVoipActivity teleVideoPowerfulConfVoipActivity, DialogHelper.Builder builder, boolean beJoining) {
        this.activity = teleVideoPowerfulConfVoipActivity;
        this.builder = builder;
        this.beJoining = beJoining;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        this.builder.dismiss();
        Logger.i(TeleVideoPowerfulConfVoipActivity.TAG, "Per cancel");
        // With beJoining true the dialog is only dismissed and the session carries on.
        if (!this.beJoining) {
            if (this.activity.state == VideoConfContract.VideoConfState.STATE_CALLED) {
                TeleVideoPowerfulConfVoipActivity.access$16100(this.activity);
            } else {
                this.activity.leaveConf();
            }
        }
    }
}
