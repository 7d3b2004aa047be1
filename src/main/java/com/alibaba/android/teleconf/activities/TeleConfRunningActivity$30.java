/*
 * Handles the button of a dialog that sends the user to a web page and ends the call. The captured
 * type picks one of two fixed pages, which is opened through UrlRouter. The conference is then
 * left with the hang-up reason and the page is closed.
 */
package com.alibaba.android.teleconf.activities;

import android.content.DialogInterface;

import com.pnf.dex2jar6;

import unnamed.DialogHelper;
import unnamed.TeleConfExitReason;
import unnamed.ConferenceManager;
import unnamed.UrlRouter;

final class TeleConfRunningActivity$30 implements DialogInterface.OnClickListener {
    final /* synthetic */ DialogHelper.Builder builder;
    final /* synthetic */ TeleConfRunningActivity activity;
    final /* synthetic */ int type;

    TeleConfRunningActivity$30(TeleConfRunningActivity activity, DialogHelper.Builder builder, int i) {
        this.activity = activity;
        this.builder = builder;
        this.type = i;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String desUrl;
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        this.builder.dismiss();
        // Only type 0 selects the first page; any other value, not just 1, falls through to the
        // second page.
        if (this.type == 0) {
            desUrl = "https://tms.teleconf.example/market/app/sg.php?lwfrom=20150629170525773";
        } else {
            desUrl = "https://tms.teleconf.example/market/app/qyrz.php?lwfrom=20150610185300868";
        }
        UrlRouter.getInstance().open(this.activity, desUrl, null);
        ConferenceManager.getInstance().leave(TeleConfExitReason.HANG_UP);
        this.activity.closePage();
    }
}
