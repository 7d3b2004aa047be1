/*
 * Click handler for the end button that asks for confirmation before leaving the conference. A
 * host gets the terminate prompt, answered by EndMeetingDialogListener. Everyone else gets the
 * exit prompt, answered by QuitMeetingDialogListener. Both prompts use EndMeetingCancelListener
 * for cancel, and both confirm listeners reach the activity through this object's activity field.
 */
package com.alibaba.android.teleconf.activities;

import android.view.View;

import unnamed.ConfPermission;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.R;

final class EndButtonClickListener implements View.OnClickListener {
    final TeleConfRunningActivity activity;

    EndButtonClickListener(TeleConfRunningActivity teleConfRunningActivity) {
        this.activity = teleConfRunningActivity;
    }

    @Override
    public final void onClick(View view) {
        DialogHelper.Builder builder;
        // No dialog is shown when the activity cannot safely show one or either exit flag is set,
        // so a tap during an exit does nothing.
        if (DisplayUtils.isSafeToShowDialog(activity) && !activity.isActivityExiting && !activity.isExiting) {
            activity.hideGuideLayer();
            if (ConfPermission.isHost()) {
                builder = new DialogHelper.Builder(activity);
                builder.setMessage(R.string.conf_txt_terminate_prompt);
                builder.setPositiveButton(activity.getString(R.string.login_ok), new EndMeetingDialogListener(this));
                builder.setNegativeButton(activity.getString(R.string.login_cancel), new EndMeetingCancelListener(this));
                builder.show();
                return;
            }
            builder = new DialogHelper.Builder(activity);
            builder.setMessage(R.string.conf_txt_exit_prompt);
            builder.setPositiveButton(activity.getString(R.string.login_ok), new QuitMeetingDialogListener(this));
            builder.setNegativeButton(activity.getString(R.string.login_cancel), new EndMeetingCancelListener(this));
            builder.show();
        }
    }
}
