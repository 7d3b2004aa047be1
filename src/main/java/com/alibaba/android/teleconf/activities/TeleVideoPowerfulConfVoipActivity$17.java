/*
 * Retry button handler for a failed join or publish. It dismisses the DialogHelper.Builder and, if
 * a presenter exists, retries whichever step beJoining names. Retrying the join calls joinConf
 * with the current camEnabled and false. Retrying the publish republishes the local window from
 * memberManager with true.
 */
package com.alibaba.android.teleconf.activities;

import android.content.DialogInterface;

import com.alibaba.android.teleconf.data.TeleVideoUserWindowObject;
import com.pnf.dex2jar6;

import unnamed.DialogHelper;
import unnamed.Logger;

final class TeleVideoPowerfulConfVoipActivity$17 implements DialogInterface.OnClickListener {
    final TeleVideoPowerfulConfVoipActivity activity;
    final DialogHelper.Builder builder;
    final boolean beJoining;

    TeleVideoPowerfulConfVoipActivity$17(TeleVideoPowerfulConfVoipActivity teleVideoPowerfulConfVoipActivity, DialogHelper.Builder builder, boolean beJoining) {
        this.activity = teleVideoPowerfulConfVoipActivity;
        this.builder = builder;
        this.beJoining = beJoining;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        this.builder.dismiss();
        Logger.i(TeleVideoPowerfulConfVoipActivity.TAG, "Confirm retry");
        // With a null presenter the dialog closes and nothing is retried.
        if (this.activity.presenter != null) {
            TeleVideoUserWindowObject localWindow;
            if (this.beJoining) {
                Logger.i(TeleVideoPowerfulConfVoipActivity.TAG, "Confirm retry join");
                this.activity.presenter.joinConf(this.activity.camEnabled, false);
                // Returning here keeps a join retry from also trying to publish.
                return;
            }
            // If memberManager has no local window yet, the publish retry does nothing.
            localWindow = this.activity.memberManager.getLocalWindow();
            if (localWindow != null) {
                Logger.i(TeleVideoPowerfulConfVoipActivity.TAG, "Confirm retry publish");
                this.activity.presenter.publishStream(localWindow, true);
            }
        }
    }
}
