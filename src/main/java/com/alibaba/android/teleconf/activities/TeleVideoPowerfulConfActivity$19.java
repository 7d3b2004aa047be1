/*
 * Click listener for the cancel button of the permission dialog: it dismisses the dialog and,
 * unless silent is set, ends the call, without opening settings.
 */
package com.alibaba.android.teleconf.activities;

import android.content.DialogInterface;

import com.alibaba.android.teleconf.presenters.manger.VideoConfContract;
import com.pnf.dex2jar6;

import unnamed.DialogHelper;
import unnamed.Logger;

final class TeleVideoPowerfulConfActivity$19 implements DialogInterface.OnClickListener {
    final TeleVideoPowerfulConfActivity activity;
    final DialogHelper.Builder builder;
    final boolean val$silent;

    TeleVideoPowerfulConfActivity$19(TeleVideoPowerfulConfActivity teleVideoPowerfulConfActivity, DialogHelper.Builder builder, boolean z) {
        this.activity = teleVideoPowerfulConfActivity;
        this.builder = builder;
        this.val$silent = z;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        this.builder.dismiss();
        Logger.info(TeleVideoPowerfulConfActivity.TAG, "Per cancel");
        // With silent true, the click only closes the dialog. Otherwise a call in STATE_CALLED
        // goes through access$18700 and any other state leaves the conference, matching the
        // confirm listener minus the settings step.
        if (!this.val$silent) {
            if (this.activity.confState == VideoConfContract.VideoConfState.STATE_CALLED) {
                TeleVideoPowerfulConfActivity.access$18700(this.activity);
            } else {
                this.activity.leaveConference();
            }
        }
    }
}
