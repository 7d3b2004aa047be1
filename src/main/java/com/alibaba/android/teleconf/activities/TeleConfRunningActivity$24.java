/*
 * Shares the conference password through another app when its button is tapped. It closes the
 * password-share dialog and logs the choice. When a password is set, it sends the password as
 * plain text through the system app chooser.
 */
package com.alibaba.android.teleconf.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import android.content.Intent;
import com.pnf.dex2jar6;

import unnamed.AppLogger2;

final class TeleConfRunningActivity$24 implements View.OnClickListener {
    final /* synthetic */ TeleConfRunningActivity activity;

    TeleConfRunningActivity$24(TeleConfRunningActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        this.activity.pwdShareDialog.dismiss();
        AppLogger2.log("tele_conf", TeleConfRunningActivity.TAG, "Send conf pwd by IM");
        // A null or empty password skips the share entirely, so the tap only closes the dialog.
        if (!TextUtils.isEmpty(this.activity.confPassword)) {
            Bundle extras = new Bundle();
            extras.putString("android.intent.extra.TEXT", this.activity.confPassword);
            Intent share = new Intent("android.intent.action.SEND");
                share.setType("text/plain");
                share.putExtras(extras);
                this.activity.startActivity(Intent.createChooser(share, null));
        }
    }
}
