/*
 * Confirm button of the reset dialog. It closes the dialog, shows a progress dialog and asks
 * MailRpcClient for the login model.
 */
package com.alibaba.alimei.mail.activity;

import android.content.DialogInterface;

import unnamed.AppResources;
import unnamed.DialogHelper;
import unnamed.MailRpcClient;

final class ResetConfirmListener implements DialogInterface.OnClickListener {
    final CMailDingtalkSettingsActivity activity;
    final DialogHelper.Builder builder;

    ResetConfirmListener(CMailDingtalkSettingsActivity activity, DialogHelper.Builder builder) {
        this.activity = activity;
        this.builder = builder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.builder.dismiss();
        this.activity.showProgressDialog(AppResources.StringRes2.dt_cmail_reseting, false);
        // The request is asynchronous. Every end of the LoginModelCallback chain hides the
        // progress dialog while the activity is alive.
        MailRpcClient.getInstance().getLoginModel(new LoginModelCallback(this.activity));
    }
}
