/*
 * Handles a user profile lookup by splitting the profiles into the caller and the other
 * participants, redrawing the view and handing the participants to the presenter. The caller goes
 * into firstCallee and everyone else is added to calleeUsers. The caller is then put back at the
 * front and selfUser is removed, so the presenter receives the caller first. A null list is logged
 * and changes nothing, and a failure is only logged.
 */
package com.alibaba.android.teleconf.activities;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.pnf.dex2jar6;

import java.util.List;

import unnamed.AppLogger2;
import unnamed.DataCallback;
import unnamed.Logger;
import unnamed.StringUtils2;

final class TeleVideoPowerfulConfActivity$3 implements DataCallback {
    final TeleVideoPowerfulConfActivity activity;

    TeleVideoPowerfulConfActivity$3(TeleVideoPowerfulConfActivity teleVideoPowerfulConfActivity) {
        this.activity = teleVideoPowerfulConfActivity;
    }

    @Override
    public final void onDataReceived(Object obj) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        List<UserProfileObject> list = (List) obj;
        if (list == null) {
            AppLogger2.log("tele_conf", TeleVideoPowerfulConfActivity.TAG, "loadUserData getUserProfileList null");
            return;
        }
        for (UserProfileObject userProfileObject : list) {
            if (userProfileObject != null) {
                // Profiles are matched on uid against inviteInfo.callerId; null entries are
                // skipped.
                if (userProfileObject.uid == this.activity.inviteInfo.callerId) {
                    this.activity.firstCallee = UserIdentityObject.getUserIdentityObject(userProfileObject);
                } else {
                    this.activity.calleeUsers.add(UserIdentityObject.getUserIdentityObject(userProfileObject));
                }
            }
        }
        if (this.activity.firstCallee != null) {
            // Once the caller is known, pending handler message 1 is removed and access$17000 gets
            // the caller's uid, both before the view is updated.
            this.activity.handler.removeMessages(1);
            TeleVideoPowerfulConfActivity.access$17000(this.activity, this.activity.firstCallee.uid);
        }
        this.activity.updateViewByState();
        if (this.activity.firstCallee != null) {
            // Example: caller 5 with users 7 and 9 (self) gives [7, 9] after the loop, [5, 7, 9]
            // after this insert, and [5, 7] once selfUser is removed, if 9 equals selfUser.
            this.activity.calleeUsers.add(0, this.activity.firstCallee);
        }
        this.activity.calleeUsers.remove(this.activity.selfUser);
        this.activity.presenter.setUsers(this.activity.calleeUsers);
    }

    @Override
    public final void onProgress(Object obj, int i) {
    }

    @Override
    public final void onException(String str, String str2) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        Logger.info(TeleVideoPowerfulConfActivity.TAG, StringUtils2.concat("loadUserData getUserProfileList fail: ", str, ",", str2));
    }
}
