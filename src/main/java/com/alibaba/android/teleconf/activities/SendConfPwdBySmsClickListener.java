/*
 * Share-dialog option that closes the dialog and passes the conference password to
 * SmsHelper.sendSms along with the activity.
 */
package com.alibaba.android.teleconf.activities;

import android.text.TextUtils;
import android.view.View;

import unnamed.AppLogger2;
import unnamed.CallbackFactory;
import unnamed.SmsHelper;

final class SendConfPwdBySmsClickListener implements View.OnClickListener {
    final TeleConfRunningActivity activity;

    SendConfPwdBySmsClickListener(TeleConfRunningActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The dialog closes even when there is no password; an empty or null password sends
        // nothing and records no event.
        this.activity.pwdShareDialog.dismiss();
        AppLogger2.log("tele_conf", TeleConfRunningActivity.TAG, "Send conf pwd by SMS");
        if (!TextUtils.isEmpty(this.activity.confPassword)) {
            CallbackFactory.getStatistics().ctrlClicked("phone_meeting_entercode_sms_click");
            SmsHelper.sendSms(this.activity, this.activity.confPassword);
        }
    }
}
