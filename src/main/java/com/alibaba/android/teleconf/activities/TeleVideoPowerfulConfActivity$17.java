/*
 * Click listener for the cancel button of the end-conference dialog: it closes the dialog through
 * the builder it was given and logs the choice, leaving the conference running.
 */
package com.alibaba.android.teleconf.activities;

import android.content.DialogInterface;

import com.pnf.dex2jar6;

import unnamed.DialogHelper;
import unnamed.Logger;

final class TeleVideoPowerfulConfActivity$17 implements DialogInterface.OnClickListener {
    final TeleVideoPowerfulConfActivity activity;
    final DialogHelper.Builder builder;

    TeleVideoPowerfulConfActivity$17(TeleVideoPowerfulConfActivity teleVideoPowerfulConfActivity, DialogHelper.Builder builder) {
        this.activity = teleVideoPowerfulConfActivity;
        this.builder = builder;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // Only the dialog is affected; no method of the activity is called.
        this.builder.dismiss();
        Logger.info(TeleVideoPowerfulConfActivity.TAG, "Cancel end conf.");
    }
}
