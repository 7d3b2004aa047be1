/*
 * Handles the cancel tap of the password-share dialog. It logs the cancel and dismisses the dialog
 * the activity holds, and makes no other change to the conference.
 */
package com.alibaba.android.teleconf.activities;

import android.view.View;

import com.pnf.dex2jar6;

import unnamed.AppLogger2;

final class TeleConfRunningActivity$25 implements View.OnClickListener {
    final /* synthetic */ TeleConfRunningActivity activity;

    TeleConfRunningActivity$25(TeleConfRunningActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        AppLogger2.log("tele_conf", TeleConfRunningActivity.TAG, "Cancel conf pwd dialog");
        this.activity.pwdShareDialog.dismiss();
    }
}
