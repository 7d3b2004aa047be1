/*
 * Handles the left-hand action of the member panel, whose effect depends on the focused member's
 * status. Status 1 only shows a toast. Status 2 toggles mute through the conference service and
 * updates both the member row and ownerAvatar. Status 0 redials the member, posts
 * notepadTimeoutRunnable 60 seconds out and writes a connecting record. Every status except 1 ends
 * with animateBottomPanel(300L, false). Statistics events tell apart self and others, and caller
 * and non-caller.
 */
package com.alibaba.android.teleconf.activities;

import android.view.View;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.teleconf.operation.TeleConfAlarmHelper;
import com.alibaba.android.teleconf.sdk.objects.ConferenceObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

import java.util.HashMap;

import unnamed.AppContextHolder;
import unnamed.AppLogger2;
import unnamed.CallbackFactory;
import unnamed.ConfIdlService;
import unnamed.ConfMemberHelper;
import unnamed.ConfRecordLogAdapter;
import unnamed.DisplayUtils;
import unnamed.R;
import unnamed.ConferenceManager;
import unnamed.UserInfoManager;

final class MuteRedialClickListener implements View.OnClickListener {
    final TeleConfRunningActivity activity;

    MuteRedialClickListener(TeleConfRunningActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AppLogger2.log("tele_conf", TeleConfRunningActivity.TAG, "left clicked");
        // Without a focused user nothing happens, not even closing the panel.
        if (this.activity.actionMember.user != null) {
            long focusUid = this.activity.actionMember.user.uid;
            // calleeId is pointed at the focused member before any service call.
            ConferenceManager.getInstance().setCalleeId(Long.valueOf(focusUid));
            // Status 1 is the value JoinClickListener sets when reconnecting; no action is allowed
            // while it holds.
            if (this.activity.actionMember.getStatus() == 1) {
                DisplayUtils.showToast(R.string.conf_txt_calling_no_operation);
            } else {
                if (this.activity.actionMember.getStatus() == 2) {
                    // Unmute path: operation code 27 tags the callback, and both the list row and
                    // ownerAvatar are set unmuted.
                    if (this.activity.actionMember.isMuted()) {
                        ConfMemberHelper memberHelper = this.activity.memberHelper;
                        UserIdentityObject member = this.activity.actionMember.user;
                        if (member != null) {
                            AppLogger2.log("tele_conf", ConfMemberHelper.TAG, "unMuteMember " + member.uid);
                            ConferenceObject conference = ConferenceManager.getInstance().getConferenceObject();
                            ConfMemberHelper.OperationCallback callback = memberHelper.new OperationCallback((byte) 0);
                            callback.operation = 27;
                            memberHelper.confService.unmuteMember(conference.toIDLModel(),
                                    ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                                            .newCallback(callback, ConfIdlService.ResultCallback.class, memberHelper.activity));
                            memberHelper.memberAdapter.setMuted(member.uid, false, true);
                        }
                        this.activity.ownerAvatar.setMuted(this.activity.actionMember.user.uid, false, true);
                        // Only mute changes on the current user's own uid produce a record line.
                        if (focusUid == AppContextHolder.getInstance().getAppInterface().getCurrentUid()) {
                            ConfRecordLogAdapter recordAdapter = this.activity.recordAdapter;
                            String string = this.activity.getString(R.string.conf_txt_leave_mute_mode_mine);
                            recordAdapter.addRecord(System.currentTimeMillis(), string, 0);
                        }
                    } else {
                        ConfMemberHelper memberHelper = this.activity.memberHelper;
                        UserIdentityObject member = this.activity.actionMember.user;
                        if (member != null) {
                            AppLogger2.log("tele_conf", ConfMemberHelper.TAG, "muteMember " + member.uid);
                            ConferenceObject conference = ConferenceManager.getInstance().getConferenceObject();
                            ConfMemberHelper.OperationCallback callback = memberHelper.new OperationCallback((byte) 0);
                            // Mute uses operation code 26, mirroring the unmute path.
                            callback.operation = 26;
                            memberHelper.confService.muteMember(conference.toIDLModel(),
                                    ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                                            .newCallback(callback, ConfIdlService.ResultCallback.class, memberHelper.activity));
                            memberHelper.memberAdapter.setMuted(member.uid, true, true);
                        }
                        this.activity.ownerAvatar.setMuted(this.activity.actionMember.user.uid, true, true);
                        // Muting yourself writes a record line and a self-mute event; muting
                        // anyone else sends an event carrying the target uid.
                        if (focusUid == AppContextHolder.getInstance().getAppInterface().getCurrentUid()) {
                            ConfRecordLogAdapter recordAdapter = this.activity.recordAdapter;
                            String string2 = this.activity.getString(R.string.conf_txt_enter_mute_mode_mine);
                            recordAdapter.addRecord(System.currentTimeMillis(), string2, 0);
                            CallbackFactory.getStatistics().ctrlClicked("phone_meeting_muteself_click");
                        } else {
                            HashMap attrs = new HashMap();
                            attrs.put("uid", Long.toString(focusUid));
                            CallbackFactory.getStatistics().ctrlClicked("phone_meeting_muteother_click", attrs);
                        }
                    }
                    AppLogger2.log("tele_conf", TeleConfRunningActivity.TAG, "Mute/unmute " + this.activity.actionMember.user.uid);
                } else if (this.activity.actionMember.getStatus() == 0) {
                    // Status 0 means redial. The alarm object is created once and reused, filled
                    // with the recall type, conference id, time and target uid.
                    if (this.activity.createFailAlarm == null) {
                        this.activity.createFailAlarm = new TeleConfAlarmHelper.AlarmAction();
                    }
                    this.activity.createFailAlarm.alarmType = TeleConfAlarmHelper.AlarmType.TYPE_CONF_CALL_RECALL_FAIL;
                    this.activity.createFailAlarm.id = String.valueOf(ConferenceManager.getInstance().getConferenceId());
                    this.activity.createFailAlarm.actionTime = System.currentTimeMillis();
                    this.activity.createFailAlarm.actionType = "recall";
                    this.activity.createFailAlarm.actionUsrIds = String.valueOf(this.activity.actionMember.user.uid);
                    // notepadTimeoutRunnable is posted 60 000 ms ahead only when mainHandler
                    // exists; each redial posts it again.
                    if (this.activity.mainHandler != null) {
                        this.activity.mainHandler.postDelayed(this.activity.notepadTimeoutRunnable, 60000L);
                    }
                    AppLogger2.log("tele_conf", TeleConfRunningActivity.TAG, "Redail to " + this.activity.actionMember.user.uid);
                    this.activity.memberHelper.recall(this.activity.actionMember.user);
                    // When the caller redials themself, a self event is sent. Every other case,
                    // including a non-caller redialling, sends phone_meeting_caller_recall_click
                    // with the target uid.
                    long callerId = ConferenceManager.getInstance().getCallerId();
                    if (callerId == UserInfoManager.getInstance().getCurrentUid()) {
                        if (focusUid == callerId) {
                            CallbackFactory.getStatistics().ctrlClicked("phone_meeting_callerself_recall_click");
                        } else {
                            HashMap attrs2 = new HashMap();
                            attrs2.put("uid", Long.toString(focusUid));
                            CallbackFactory.getStatistics().ctrlClicked("phone_meeting_caller_recall_click", attrs2);
                        }
                    } else {
                        HashMap attrs3 = new HashMap();
                        attrs3.put("uid", Long.toString(focusUid));
                        CallbackFactory.getStatistics().ctrlClicked("phone_meeting_caller_recall_click", attrs3);
                    }
                    String headerText;
                    // The connecting line uses ownerAvatar's name when the target is the caller,
                    // and the target's list nickname otherwise.
                    if (focusUid == callerId) {
                        headerText = String.format(this.activity.getString(R.string.conf_txt_connecting), this.activity.ownerAvatar.getName());
                    } else {
                        headerText = String.format(this.activity.getString(R.string.conf_txt_connecting), this.activity.memberAdapter.getNick(focusUid));
                    }
                    this.activity.recordAdapter.addRecord(System.currentTimeMillis(), headerText, 0);
                }
                // Reached for every status except 1, including values other than 0 and 2.
                this.activity.animateBottomPanel(300L, false);
            }
        }
    }
}
