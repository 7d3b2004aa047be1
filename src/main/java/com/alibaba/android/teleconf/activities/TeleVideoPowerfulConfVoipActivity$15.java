/*
 * Dialog button handler that dismisses the DialogHelper.Builder and then opens the app settings
 * screen. When beJoining is false it first ends the session. In STATE_CALLED it does this through
 * access$16100, and in any other state through leaveConf.
 */
package com.alibaba.android.teleconf.activities;

import android.content.DialogInterface;

import com.alibaba.android.teleconf.presenters.manger.VideoConfContract;
import com.pnf.dex2jar6;

import unnamed.DialogHelper;
import unnamed.Logger;
import unnamed.PermissionUtils;

final class TeleVideoPowerfulConfVoipActivity$15 implements DialogInterface.OnClickListener {
    final TeleVideoPowerfulConfVoipActivity activity;
    final DialogHelper.Builder builder;
    final boolean beJoining;

    TeleVideoPowerfulConfVoipActivity$15(TeleVideoPowerfulConfVoipActivity teleVideoPowerfulConfVoipActivity, DialogHelper.Builder builder, boolean beJoining) {
        this.activity = teleVideoPowerfulConfVoipActivity;
        this.builder = builder;
        this.beJoining = beJoining;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        this.builder.dismiss();
        Logger.i(TeleVideoPowerfulConfVoipActivity.TAG, "Per sure");
        // When beJoining is true the session is kept and only the settings screen opens.
        if (!this.beJoining) {
            if (this.activity.state == VideoConfContract.VideoConfState.STATE_CALLED) {
                TeleVideoPowerfulConfVoipActivity.access$16100(this.activity);
            } else {
                this.activity.leaveConf();
            }
        }
        // Runs on both paths, after any leave step, so settings open even when the session was
        // just ended.
        PermissionUtils.openSettings(this.activity);
    }
}
