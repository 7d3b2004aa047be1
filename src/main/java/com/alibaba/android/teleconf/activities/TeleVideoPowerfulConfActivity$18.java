/*
 * Click listener for the confirm button of a permission dialog: it dismisses the dialog, ends the
 * call unless silent was set, and then always opens the permission settings.
 */
package com.alibaba.android.teleconf.activities;

import android.content.DialogInterface;

import com.alibaba.android.teleconf.presenters.manger.VideoConfContract;
import com.pnf.dex2jar6;

import unnamed.DialogHelper;
import unnamed.Logger;
import unnamed.PermissionUtils;

final class TeleVideoPowerfulConfActivity$18 implements DialogInterface.OnClickListener {
    final TeleVideoPowerfulConfActivity activity;
    final DialogHelper.Builder builder;
    /**
     * Captured when the dialog was built; when true, the call is kept and the click only opens
     * settings.
     */
    final boolean val$silent;

    TeleVideoPowerfulConfActivity$18(TeleVideoPowerfulConfActivity teleVideoPowerfulConfActivity, DialogHelper.Builder builder, boolean z) {
        this.activity = teleVideoPowerfulConfActivity;
        this.builder = builder;
        this.val$silent = z;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        this.builder.dismiss();
        Logger.info(TeleVideoPowerfulConfActivity.TAG, "Per sure");
        if (!this.val$silent) {
            // An incoming call still in STATE_CALLED is handled by access$18700, and any other
            // state makes the activity leave the conference.
            if (this.activity.confState == VideoConfContract.VideoConfState.STATE_CALLED) {
                TeleVideoPowerfulConfActivity.access$18700(this.activity);
            } else {
                this.activity.leaveConference();
            }
        }
        // Runs after the call handling, so settings open whether or not the call was ended.
        PermissionUtils.openPermissionSettings(this.activity);
    }
}
