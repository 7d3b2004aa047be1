/*
 * Receives the member-picker broadcasts and adds the chosen users to the conference. Two actions
 * are handled, one for picks from a group and one for picks from contacts, and each carries its
 * list under choose_user_identities; other actions are ignored. If the conference has started, the
 * list goes to addMembers only when PermissionHelper allows inviting, and otherwise the pick is
 * dropped without notice. If the conference has not started, the list goes through
 * addMembersForCreate instead.
 */
package com.alibaba.android.teleconf.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.pnf.dex2jar6;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger2;
import unnamed.ConferenceManager;
import unnamed.PermissionHelper;

final class TeleConfRunningActivity$32 extends BroadcastReceiver {
    final /* synthetic */ TeleConfRunningActivity activity;

    TeleConfRunningActivity$32(TeleConfRunningActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        if ("com.workapp.choose.people.from.group.member".equals(intent.getAction())) {
            List<UserIdentityObject> mems = intent.getParcelableArrayListExtra("choose_user_identities");
            // A missing or empty list does nothing, so no log is written and no member method is
            // called.
            if (mems != null && mems.size() > 0) {
                AppLogger2.log("tele_conf", TeleConfRunningActivity.TAG, "broadcast from group has " + mems.size() + " mem");
                if (ConferenceManager.getInstance().isConfStarted()) {
                    if (PermissionHelper.canInviteMembers()) {
                        this.activity.addMembers(mems);
                    }
                } else {
                    this.activity.addMembersForCreate(mems);
                }
            }
        } else if ("com.workapp.choose.people.from.contact".equals(intent.getAction())) {
            ArrayList<UserIdentityObject> mems = intent.getParcelableArrayListExtra("choose_user_identities");
            if (mems != null && mems.size() > 0) {
                AppLogger2.log("tele_conf", TeleConfRunningActivity.TAG, "broadcast from home has " + mems.size() + " mem");
                if (ConferenceManager.getInstance().isConfStarted()) {
                    if (PermissionHelper.canInviteMembers()) {
                        this.activity.addMembers(mems);
                    }
                } else {
                    this.activity.addMembersForCreate(mems);
                }
            }
        }
    }
}
