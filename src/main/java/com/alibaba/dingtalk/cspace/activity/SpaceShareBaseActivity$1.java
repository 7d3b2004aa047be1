/*
 * Listens for the contact picker's result broadcast and, when it carries the identify tag "101"
 * that chooseContacts puts in its request bundle, passes the chosen user identities to
 * SpaceShareBaseActivity.addChosenUsers for the owning activity.
 */
package com.alibaba.dingtalk.cspace.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.pnf.dex2jar7;

import java.util.List;

final class SpaceShareBaseActivity$1 extends BroadcastReceiver {
    final SpaceShareBaseActivity activity;

    SpaceShareBaseActivity$1(SpaceShareBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        if (intent == null) {
            return;
        }
        String identify = intent.getStringExtra("activity_identify");
        if ("com.workapp.choose.people.from.contact".equals(intent.getAction())) {
            // Results from pickers started with any other identify tag are ignored, so only this
            // activity's own request starts the add flow.
            if ("101".equals(identify)) {
                List<UserIdentityObject> list = intent.getParcelableArrayListExtra("choose_user_identities");
                SpaceShareBaseActivity.addChosenUsers(activity, list);
            }
        }
    }
}
