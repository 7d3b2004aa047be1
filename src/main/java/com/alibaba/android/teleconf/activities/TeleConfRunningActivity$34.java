/*
 * Handles the recharge button of the admin balance-out dialog. After recording the click and
 * dismissing the dialog, it has the activity open the captured recharge url and then closes the
 * page. Unlike the cancel button, it makes no leave call on ConferenceManager here.
 */
package com.alibaba.android.teleconf.activities;

import android.content.DialogInterface;

import com.pnf.dex2jar6;

import unnamed.CallbackFactory;
import unnamed.DialogHelper;

final class TeleConfRunningActivity$34 implements DialogInterface.OnClickListener {
    final /* synthetic */ DialogHelper.Builder builder;
    final /* synthetic */ TeleConfRunningActivity activity;
    final /* synthetic */ String url;

    TeleConfRunningActivity$34(TeleConfRunningActivity activity, DialogHelper.Builder builder, String str) {
        this.activity = activity;
        this.builder = builder;
        this.url = str;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        CallbackFactory.getStatistics().ctrlClicked("call_telconf_balance_out_admin_alert_recharge_click");
        this.builder.dismiss();
        this.activity.openRechargePage(this.url);
        this.activity.closePage();
    }
}
