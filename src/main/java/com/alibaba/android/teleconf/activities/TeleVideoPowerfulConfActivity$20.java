/*
 * Click listener for the confirm button of a retry dialog: after closing the dialog, it repeats
 * whichever step failed, either joining the conference or publishing the local window.
 */
package com.alibaba.android.teleconf.activities;

import android.content.DialogInterface;

import com.alibaba.android.teleconf.data.TeleVideoUserWindowObject;
import com.pnf.dex2jar6;

import unnamed.DialogHelper;
import unnamed.Logger;

final class TeleVideoPowerfulConfActivity$20 implements DialogInterface.OnClickListener {
    final TeleVideoPowerfulConfActivity activity;
    final DialogHelper.Builder builder;
    /**
     * Set when the dialog was built: true retries joinConf with the activity's audioOnly flag,
     * false retries publish.
     */
    final boolean val$beJoining;

    TeleVideoPowerfulConfActivity$20(TeleVideoPowerfulConfActivity teleVideoPowerfulConfActivity, DialogHelper.Builder builder, boolean z) {
        this.activity = teleVideoPowerfulConfActivity;
        this.builder = builder;
        this.val$beJoining = z;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        this.builder.dismiss();
        Logger.info(TeleVideoPowerfulConfActivity.TAG, "Confirm retry");
        // Without a presenter, the click only closes the dialog and logs.
        if (this.activity.presenter != null) {
            if (this.val$beJoining) {
                Logger.info(TeleVideoPowerfulConfActivity.TAG, "Confirm retry join");
                this.activity.presenter.joinConf(this.activity.audioOnly, false);
            } else {
                // The window at index 0 is the one republished; if the presenter returns null for
                // it, nothing is retried. Both retry calls pass false as their last argument.
                TeleVideoUserWindowObject userWindowObject = this.activity.presenter.getUserWindow(0);
                if (userWindowObject != null) {
                    Logger.info(TeleVideoPowerfulConfActivity.TAG, "Confirm retry publish");
                    this.activity.presenter.publish(userWindowObject, false);
                }
            }
        }
    }
}
