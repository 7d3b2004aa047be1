/*
 * Click handler that opens the password-sharing dialog with the activity's confPassword. If the
 * red-dot view exists, it is hidden and ConferenceManager records the dismissal, so the flag is
 * set only when there was a dot to hide.
 */
package com.alibaba.android.teleconf.activities;

import android.view.View;

import unnamed.CallbackFactory;
import unnamed.ConferenceManager;

final class EnterCodeClickListener implements View.OnClickListener {
    final TeleConfRunningActivity activity;

    EnterCodeClickListener(TeleConfRunningActivity teleConfRunningActivity) {
        this.activity = teleConfRunningActivity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.pwdShareRedDot != null) {
            activity.pwdShareRedDot.setVisibility(View.GONE);
            ConferenceManager.getInstance().pwdRedDotDismissed = true;
        }
        CallbackFactory.getInstance().ctrlClicked("phone_meeting_entercode_click");
        activity.showPwdShareDialog(activity.confPassword);
    }
}
