/*
 * Toggles mute-all for the running conference from the mute button. It flips the activity's
 * isMuteAll flag, tells memberHelper the new state, restyles the button to offer the opposite
 * action, and then asks ConferenceManager to apply the mute. Before the toggle it fills the
 * activity's shared inviteFailAlarm record with the mute-all-fail alarm type, the conference id,
 * the time and the action, so the record describes this attempt.
 */
package com.alibaba.android.teleconf.activities;

import android.view.View;

import com.alibaba.android.teleconf.operation.TeleConfAlarmHelper;
import com.pnf.dex2jar6;

import unnamed.CallbackFactory;
import unnamed.AppLogger2;
import unnamed.R;
import unnamed.ConferenceManager;

final class TeleConfRunningActivity$3 implements View.OnClickListener {
    final /* synthetic */ TeleConfRunningActivity activity;

    TeleConfRunningActivity$3(TeleConfRunningActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // The alarm record is created once and reused, so each click overwrites its fields instead
        // of making a new record.
        if (this.activity.inviteFailAlarm == null) {
            this.activity.inviteFailAlarm = new TeleConfAlarmHelper.AlarmAction();
        }
        this.activity.inviteFailAlarm.alarmType = TeleConfAlarmHelper.AlarmType.TYPE_CONF_CALL_MUTEALL_FAIL;
        this.activity.inviteFailAlarm.id = String.valueOf(ConferenceManager.getInstance().getConferenceId());
        this.activity.inviteFailAlarm.actionTime = System.currentTimeMillis();
        // Example: when isMuteAll is true, the click unmutes, sets actionType to unmute and
        // returns the button text to mute everyone. Only the mute direction is counted in
        // statistics.
        if (this.activity.isMuteAll) {
            this.activity.isMuteAll = false;
            this.activity.inviteFailAlarm.actionType = "unmute";
            this.activity.memberHelper.setAllMuted(false);
            this.activity.muteButton.setText(R.string.conf_txt_mute_everyone);
            this.activity.muteButton.setTextColor(this.activity.getResources().getColor(R.color.pure_white));
            this.activity.muteButton.setBackgroundResource(R.drawable.conf_panel_mute_bg_shape);
        } else {
            this.activity.isMuteAll = true;
            this.activity.inviteFailAlarm.actionType = "mute";
            this.activity.memberHelper.setAllMuted(true);
            this.activity.muteButton.setText(R.string.conf_txt_cancel_mute);
            this.activity.muteButton.setTextColor(this.activity.getResources().getColor(R.color.conf_call_and_video_bg_color));
            this.activity.muteButton.setBackgroundResource(R.drawable.conf_panel_unmute_bg_shape);
            CallbackFactory.getStatistics().ctrlClicked("phone_meeting_muteall_click");
        }
        AppLogger2.log("tele_conf", TeleConfRunningActivity.TAG, "Mute all " + this.activity.isMuteAll);
        // The server call reads the flag after it has been flipped, so it asks for the state the
        // button just switched to.
        ConferenceManager.getInstance().muteAll(this.activity.isMuteAll);
    }
}
