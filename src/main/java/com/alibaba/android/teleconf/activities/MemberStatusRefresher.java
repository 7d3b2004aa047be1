/*
 * Runnable that pulls the conference member list and then reposts itself on the activity's main
 * handler every 15 seconds while ConferenceManager reports a conference in progress. Once that
 * check is false, the loop stops after its current run.
 */
package com.alibaba.android.teleconf.activities;

import com.alibaba.android.teleconf.sdk.objects.ConferenceObject;

import unnamed.AppLogger2;
import unnamed.ConferenceManager;
import unnamed.ConfMemberHelper;

final class MemberStatusRefresher implements Runnable {
    final TeleConfRunningActivity activity;

    MemberStatusRefresher(TeleConfRunningActivity teleConfRunningActivity) {
        this.activity = teleConfRunningActivity;
    }

    @Override
    public final void run() {
        // Without a member helper the pull is skipped, but the 15-second rescheduling below still
        // applies.
        if (activity.memberHelper != null) {
            ConfMemberHelper memberHelper = activity.memberHelper;
            AppLogger2.log("tele_conf", ConfMemberHelper.TAG, "refresh conf members status");
            ConferenceObject conference = ConferenceManager.getInstance().getConferenceObject();
            memberHelper.requester.pullMembers(conference.toIDLModel(), memberHelper.pullListener);
        }

        if (ConferenceManager.getInstance().isInConference()) {
            activity.mainHandler.postDelayed(this, 15000L);
        }
    }
}
