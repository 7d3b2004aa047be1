/*
 * Handles the cancel button of the admin balance-out dialog. It records the statistics click,
 * dismisses the dialog, leaves the conference with the hang-up reason and closes the page.
 */
package com.alibaba.android.teleconf.activities;

import android.content.DialogInterface;

import com.pnf.dex2jar6;

import unnamed.CallbackFactory;
import unnamed.DialogHelper;
import unnamed.TeleConfExitReason;
import unnamed.ConferenceManager;

final class TeleConfRunningActivity$35 implements DialogInterface.OnClickListener {
    final /* synthetic */ DialogHelper.Builder builder;
    final /* synthetic */ TeleConfRunningActivity activity;

    TeleConfRunningActivity$35(TeleConfRunningActivity activity, DialogHelper.Builder builder) {
        this.activity = activity;
        this.builder = builder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        CallbackFactory.getStatistics().ctrlClicked("call_telconf_balance_out_admin_alert_cancel_click");
        this.builder.dismiss();
        // Leave is called before closePage, so choosing cancel ends the conference here and does
        // not merely close the screen.
        ConferenceManager.getInstance().leave(TeleConfExitReason.HANG_UP);
        this.activity.closePage();
    }
}
