/*
 * Handles the cancel button of the employee balance-out dialog. It dismisses the dialog, records
 * the statistics click and closes the page, without calling leave on ConferenceManager as the
 * admin cancel button does.
 */
package com.alibaba.android.teleconf.activities;

import android.content.DialogInterface;

import com.pnf.dex2jar6;

import unnamed.CallbackFactory;
import unnamed.DialogHelper;

final class TeleConfRunningActivity$39 implements DialogInterface.OnClickListener {
    final /* synthetic */ DialogHelper.Builder builder;
    final /* synthetic */ TeleConfRunningActivity activity;

    TeleConfRunningActivity$39(TeleConfRunningActivity activity, DialogHelper.Builder builder) {
        this.activity = activity;
        this.builder = builder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        this.builder.dismiss();
        CallbackFactory.getStatistics().ctrlClicked("call_telconf_balance_out_emp_alert_cancel_click");
        this.activity.closePage();
    }
}
