/*
 * Handles the join button on the running-conference screen. When a conference is in progress, it
 * brings the current user back in: it recalls them, marks them as connecting on ownerAvatar or
 * their member row, and writes a "connecting" record line. Otherwise it starts a new conference
 * from chosenUsers: it puts the screen in its waiting state and reports the first creation to
 * statistics. All state lives on the activity, which this listener reads and changes directly.
 */
package com.alibaba.android.teleconf.activities;

import android.view.View;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.teleconf.sdk.objects.ConferenceObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.statistics.Statistics;

import java.util.HashMap;

import unnamed.AppContextHolder;
import unnamed.AppLogger2;
import unnamed.CallbackFactory;
import unnamed.ConfUtils;
import unnamed.DisplayUtils;
import unnamed.R;
import unnamed.ConferenceManager;
import unnamed.UserInfoManager;

final class JoinClickListener implements View.OnClickListener {
    final TeleConfRunningActivity activity;

    JoinClickListener(TeleConfRunningActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // In a conference, the click acts only if the current user is the compere shown by
        // ownerAvatar or has a row in the member list; otherwise it returns without doing
        // anything.
        if (ConferenceManager.getInstance().isInConference()) {
            boolean isCompere = this.activity.ownerAvatar.isCompere(AppContextHolder.getInstance().getAppInterface().getCurrentUid());
            int position = this.activity.memberAdapter.getPosition(AppContextHolder.getInstance().getAppInterface().getCurrentUid());
            // position is negative when the current uid has no row. A compere with position -1
            // still goes on, and is logged as "is Compere".
            if (position >= 0 || isCompere) {
                String str = isCompere ? "is Compere" : "position" + position;
                // Rejoin path: the uid is already known to the conference, so only calleeId is
                // pointed at the current user before recallSelf().
                if (this.activity.isUserInConference()) {
                    AppLogger2.log("tele_conf", TeleConfRunningActivity.TAG, "llJoin clicked, addMember  " + str);
                    ConferenceObject conference = ConferenceManager.getInstance().getConferenceObject();
                    conference.calleeId = UserInfoManager.getInstance().getCurrentUid();
                    ConferenceManager.getInstance().setCalleeId(conference.calleeId);
                    this.activity.memberHelper.recallSelf();
                    String format;
                    // The caller's state is shown on ownerAvatar and any other user's on their
                    // list row. Status 1 is the value MuteRedialClickListener treats as calling
                    // and refuses to act on.
                    if (ConfUtils.isCurrentUserCaller()) {
                        format = String.format(this.activity.getString(R.string.conf_txt_connecting), this.activity.ownerAvatar.getName());
                        this.activity.ownerAvatar.setStatus(conference.calleeId.longValue(), 1, true);
                        CallbackFactory.getStatistics().ctrlClicked("phone_meeting_callerself_recall_click");
                    } else {
                        this.activity.memberAdapter.setStatus(position, 1, false);
                        format = String.format(this.activity.getString(R.string.conf_txt_connecting), this.activity.memberAdapter.getNick(conference.calleeId.longValue()));
                        HashMap attrs = new HashMap();
                        attrs.put("uid", Long.toString(UserInfoManager.getInstance().getCurrentUid()));
                        CallbackFactory.getStatistics().ctrlClicked("phone_meeting_callee_recall_click", attrs);
                    }
                    this.activity.recordAdapter.addRecord(System.currentTimeMillis(), format, 0);
                } else {
                    // Add path: the current user is not yet a member. A profile is built from
                    // their own profile data, appended to calleeIds, and both calleeId and
                    // calleeIds are pushed to ConferenceManager before recallSelf().
                    AppLogger2.log("tele_conf", TeleConfRunningActivity.TAG, new StringBuilder("llJoin clicked, addMember ").append(str).toString());
                    UserProfileObject userProfileObject = new UserProfileObject();
                    UserProfileExtensionObject ext = UserInfoManager.getInstance().getCurrentUserProfile();
                    userProfileObject.avatarMediaId = ext.avatarMediaId;
                    userProfileObject.uid = ext.uid;
                    userProfileObject.nick = ext.nick;
                    ConferenceObject conference = ConferenceManager.getInstance().getConferenceObject();
                    conference.calleeIds.add(Long.valueOf(userProfileObject.uid));
                    conference.calleeId = userProfileObject.uid;
                    ConferenceManager.getInstance().setCalleeId(conference.calleeId);
                    ConferenceManager.getInstance().setCalleeIds(conference.calleeIds);
                    this.activity.memberHelper.recallSelf();
                    // The tail row is removed first so the new member goes after the real members.
                    // The tail is added again below only while there is room and the current user
                    // is the caller.
                    this.activity.memberAdapter.removeTail(false);
                    this.activity.memberAdapter.addMember(UserIdentityObject.getUserIdentityObject(userProfileObject), false, 1);
                    // For example, with maxCallees 8 and 8 rows after adding, no tail comes back.
                    // The tip text shows maxMembers, not maxCallees.
                    if (this.activity.memberAdapter.getCount() < this.activity.maxCallees && ConfUtils.isCurrentUserCaller()) {
                        AppLogger2.log("tele_conf", TeleConfRunningActivity.TAG, "addTail false");
                        this.activity.memberAdapter.addTail(this.activity.getString(R.string.conf_txt_guide_add_member_tip, Integer.valueOf(this.activity.maxMembers)), false);
                    }
                    this.activity.recordAdapter.addRecord(System.currentTimeMillis(), String.format(this.activity.getString(R.string.conf_txt_connecting), this.activity.memberAdapter.getNick(conference.calleeId.longValue())), 0);
                }
                // The adapter calls above all pass false; the redraw here happens only for
                // non-callers.
                if (!ConfUtils.isCurrentUserCaller()) {
                    this.activity.memberAdapter.notifyDataSetChanged();
                }
                this.activity.hideJoinLayout();
                return;
            }
            return;
        } else if (this.activity.chosenUsers == null || this.activity.chosenUsers.size() <= 0) {
            DisplayUtils.showToast(R.string.conf_txt_add_mem_toast);
            return;
        } else {
            // Switches the screen to its pending state: the hang-up view is shown, labelled as
            // terminate and made clickable, and the back view is shown without its text. Each step
            // is skipped when its views are null.
            if (this.activity.hangupView != null) {
                this.activity.hangupView.setVisibility(View.VISIBLE);
                this.activity.hangupNameText.setText(R.string.conf_txt_terminate);
                this.activity.hangupIcon.setVisibility(View.GONE);
                this.activity.hangupView.setClickable(true);
            }
            if (!(this.activity.goBackView == null || this.activity.goBackText == null)) {
                this.activity.goBackView.setVisibility(View.VISIBLE);
                this.activity.goBackText.setVisibility(View.GONE);
            }
            if (this.activity.recordAdapter != null) {
                // This prompt line is stamped with time 0 rather than the current time.
                this.activity.recordAdapter.addRecord(0L, this.activity.getString(R.string.conf_txt_wifi_env_prompt), 0);
            }
            // waitingForCreate is cleared and the join layout is swapped for the waiting layout
            // before createConference(false) runs.
            this.activity.waitingForCreate = false;
            this.activity.hideJoinLayout();
            this.activity.showWaitingLayout();
            this.activity.createConference(false);
            // createCount is read after createConference, so 1 means a first creation. Statistics
            // are sent only then, and only if the STATISTICS artifact exists; higher counts are
            // just logged.
            if (this.activity.createCount == 1) {
                Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
                if (statistics != null) {
                    DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
                    // Joins the chosen uids with commas, without a trailing one. For example, uids
                    // 11, 22 and 33 give "11,22,33", sent as "{11,22,33}".
                    for (int n = 0; n < this.activity.chosenUsers.size(); n++) {
                        sb.append(this.activity.chosenUsers.get(n).uid);
                        if (n != this.activity.chosenUsers.size() - 1) {
                            sb.append(",");
                        }
                    }
                    String uids = sb.toString();
                    HashMap attrs2 = new HashMap();
                    attrs2.put("uids", "{" + uids + "}");
                    CallbackFactory.getStatistics().ctrlClicked("meeting_creat_from_confrecord_group", attrs2);
                    return;
                }
                return;
            } else if (this.activity.createCount > 1) {
                AppLogger2.log("tele_conf", TeleConfRunningActivity.TAG, "Recreate conf times: " + this.activity.createCount);
                return;
            } else {
                return;
            }
        }
    }
}
