/*
 * Handles the right-hand action of the member panel. For another member it removes them: it writes
 * a kicked-out record, asks the conference service to remove them, drops their uid from calleeIds
 * and their row from the list, and adds the add-member tail back when there is room. When the
 * focused member is the current user, the same button toggles the speakerphone instead. Either way
 * it ends by calling animateBottomPanel(300L, false).
 */
package com.alibaba.android.teleconf.activities;

import android.media.AudioManager;
import android.text.TextUtils;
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
import unnamed.ConfUtils;
import unnamed.R;
import unnamed.ConferenceManager;

final class KickOutClickListener implements View.OnClickListener {
    final TeleConfRunningActivity activity;

    KickOutClickListener(TeleConfRunningActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AppLogger2.log("tele_conf", TeleConfRunningActivity.TAG, "right clicked kick out");
        // actionMember is the member the panel was opened for. Its uid decides between removal and
        // the speaker toggle.
        long focusUid = this.activity.actionMember.user.uid;
        if (focusUid != AppContextHolder.getInstance().getAppInterface().getCurrentUid()) {
            // calleeId is pointed at the target before the remove call, which sends the
            // conference's IDL model.
            ConferenceManager.getInstance().setCalleeId(Long.valueOf(focusUid));
            String focusName = this.activity.memberAdapter.getNick(focusUid);
            // The record line is written only when the member has a nickname in the list.
            if (!TextUtils.isEmpty(focusName)) {
                ConfRecordLogAdapter recordAdapter = this.activity.recordAdapter;
                String format = String.format(this.activity.getString(R.string.conf_txt_kickedout), this.activity.memberAdapter.getNick(focusUid));
                recordAdapter.addRecord(System.currentTimeMillis(), format, 0);
            }
            ConfMemberHelper memberHelper = this.activity.memberHelper;
            if (memberHelper != null) {
                // The alarm action is created once and then reused; each kick-out overwrites its
                // type, conference id and time.
                if (this.activity.callFailAlarm == null) {
                    this.activity.callFailAlarm = new TeleConfAlarmHelper.AlarmAction();
                }
                this.activity.callFailAlarm.alarmType = TeleConfAlarmHelper.AlarmType.TYPE_CONF_CALL_MEMDEL_FAIL;
                this.activity.callFailAlarm.id = String.valueOf(ConferenceManager.getInstance().getConferenceId());
                this.activity.callFailAlarm.actionTime = System.currentTimeMillis();
                UserIdentityObject member = this.activity.actionMember.user;
                if (member != null) {
                    AppLogger2.log("tele_conf", ConfMemberHelper.TAG, "kickout  " + member.uid);
                    ConferenceObject conference = ConferenceManager.getInstance().getConferenceObject();
                    // Operation code 23 marks this callback as a removal; MuteRedialClickListener
                    // uses 26 for mute and 27 for unmute.
                    ConfMemberHelper.OperationCallback callback = memberHelper.new OperationCallback((byte) 0);
                    callback.operation = 23;
                    memberHelper.confService.removeMember(conference.toIDLModel(),
                            ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                                    .newCallback(callback, ConfIdlService.ResultCallback.class, memberHelper.activity));
                    if (conference.calleeIds != null) {
                        // Linear search for the first entry matching the uid. Only that entry is
                        // removed, and nothing is removed when the uid is absent (index stays -1).
                        int index = -1;
                        int i = 0;
                        while (true) {
                            if (i >= conference.calleeIds.size()) {
                                break;
                            } else if (conference.calleeIds.get(i).longValue() == member.uid) {
                                index = i;
                                break;
                            } else {
                                i++;
                            }
                        }
                        if (index >= 0 && index < conference.calleeIds.size()) {
                            conference.calleeIds.remove(index);
                        }
                    }
                    // The list is pushed back to ConferenceManager even when nothing was removed.
                    ConferenceManager.getInstance().setCalleeIds(conference.calleeIds);
                    memberHelper.memberAdapter.removeMember(member, true);
                    // The tip text shows memberLimit + 1; for example, memberLimit 7 shows 8.
                    if (memberHelper.memberAdapter.getCount() < memberHelper.memberLimit && ConfUtils.isCurrentUserCaller()) {
                        memberHelper.memberAdapter.addTail(
                                memberHelper.activity.getString(R.string.conf_txt_guide_add_member_tip, Integer.valueOf(memberHelper.memberLimit + 1)),
                                true);
                    }
                }
                AppLogger2.log("tele_conf", TeleConfRunningActivity.TAG, "Kick out " + this.activity.actionMember.user.uid);
                HashMap attrs = new HashMap();
                attrs.put("uid", Long.toString(this.activity.actionMember.user.uid));
                CallbackFactory.getStatistics().ctrlClicked("phone_meeting_deletemember_click", attrs);
            }
        } else {
            // Self branch: flips the speakerphone state, and sends a statistics event only when
            // turning it on.
            AudioManager genAudioManager = AppContextHolder.getInstance().getAppInterface().genAudioManager();
            boolean isOpenVoice = !genAudioManager.isSpeakerphoneOn();
            if (isOpenVoice) {
                CallbackFactory.getStatistics().ctrlClicked("phone_meeting_handfree_click");
            }
            genAudioManager.setSpeakerphoneOn(isOpenVoice);
        }
        this.activity.animateBottomPanel(300L, false);
    }
}
