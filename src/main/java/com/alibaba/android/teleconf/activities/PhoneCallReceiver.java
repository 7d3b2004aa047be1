/*
 * Reacts to the app's phone-call broadcasts during a conference. A ringing broadcast hides the
 * waiting layout and, for a host, cancels the pending create-timeout runnable. A hangup broadcast
 * carries the call state in calling_operation. A ringing state hides the waiting layout. An idle
 * state closes an open notepad and, for a host whose activity is not exiting and whose member list
 * is not empty, asks whether to end the meeting, with CloseMeetingClickListener handling the
 * confirm.
 */
package com.alibaba.android.teleconf.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import unnamed.AppLogger2;
import unnamed.DialogHelper;
import unnamed.ConfPermission;
import unnamed.R;

final class PhoneCallReceiver extends BroadcastReceiver {
    final TeleConfRunningActivity activity;

    PhoneCallReceiver(TeleConfRunningActivity teleConfRunningActivity) {
        this.activity = teleConfRunningActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("com.workapp.teleonf.phonecall.ringing".equals(intent.getAction())) {
            activity.hideWaitingLayout();
            if (ConfPermission.isHost() && activity.mainHandler != null) {
                activity.mainHandler.removeCallbacks(activity.createTimeoutRunnable);
            }
            AppLogger2.log("tele_conf", TeleConfRunningActivity.TAG, "Broadcast from Phone Ringing");
        } else if ("com.workapp.teleonf.hangup".equals(intent.getAction())) {
            AppLogger2.log("tele_conf", TeleConfRunningActivity.TAG, "Broadcast from hangup");
            // The value defaults to -1 when the extra is absent, which matches no TelephonyManager
            // call state, so such a broadcast is only logged.
            int callingOperation = intent.getIntExtra("calling_operation", -1);
            if (TelephonyManager.CALL_STATE_RINGING == callingOperation) {
                AppLogger2.log("tele_conf", TeleConfRunningActivity.TAG, "Broadcast from hangup, ringing, hideWaitingWindow");
                activity.hideWaitingLayout();
                return;
            }
            if (TelephonyManager.CALL_STATE_IDLE == callingOperation) {
                AppLogger2.log("tele_conf", TeleConfRunningActivity.TAG, "Broadcast from hangup, idle, exitActivity");
                // The notepad dialog is closed before any prompt is shown, for hosts and guests
                // alike.
                if (activity.isNotepadShowing) {
                    activity.hideNotepadDialog();
                }
                if (ConfPermission.isHost() && !activity.isExiting && !activity.isActivityExiting) {
                    // With zero members the prompt is skipped, and nothing else happens on idle.
                    if (activity.memberAdapter.getCount() > 0) {
                        DialogHelper.Builder builder = new DialogHelper.Builder(activity);
                        builder.setMessage(R.string.conf_txt_terminate_prompt);
                        builder.setPositiveButton(activity.getString(R.string.sure), new CloseMeetingClickListener(this));
                        builder.setNegativeButton(activity.getString(R.string.cancel), new EndMeetingCancelListener(this));
                        builder.show();
                    }
                }
            }
        }
    }
}
