/*
 * Handles a dialog button that only dismisses the dialog and closes the page. Unlike the hang-up
 * listeners, it makes no call to ConferenceManager and records no statistics.
 */
package com.alibaba.android.teleconf.activities;

import android.content.DialogInterface;

import unnamed.DialogHelper;

final class TeleConfRunningActivity$37 implements DialogInterface.OnClickListener {
    final /* synthetic */ DialogHelper.Builder builder;
    final /* synthetic */ TeleConfRunningActivity activity;

    TeleConfRunningActivity$37(TeleConfRunningActivity activity, DialogHelper.Builder builder) {
        this.activity = activity;
        this.builder = builder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.builder.dismiss();
        this.activity.closePage();
    }
}
