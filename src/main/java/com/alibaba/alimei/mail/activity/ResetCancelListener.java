/*
 * Cancel button of the reset confirmation. It only dismisses the dialog through its builder,
 * leaving the account and any progress state untouched.
 */
package com.alibaba.alimei.mail.activity;

import android.content.DialogInterface;

import unnamed.DialogHelper;

final class ResetCancelListener implements DialogInterface.OnClickListener {
    final CMailDingtalkSettingsActivity activity;
    final DialogHelper.Builder builder;

    ResetCancelListener(CMailDingtalkSettingsActivity activity, DialogHelper.Builder builder) {
        this.activity = activity;
        this.builder = builder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.builder.dismiss();
    }
}
