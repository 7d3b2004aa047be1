/*
 * Handles a user profile lookup made before joining: it fills calleeUsers, records the caller as
 * firstCallee, passes the list to the presenter, updates the view and then joins. Unlike the other
 * profile callback, the caller stays where it was loaded instead of moving to the front. A null
 * list is logged and stops before the join, and a failure is only logged, so no join happens in
 * either case.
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

final class TeleVideoPowerfulConfActivity$4 implements DataCallback {
    final TeleVideoPowerfulConfActivity activity;

    TeleVideoPowerfulConfActivity$4(TeleVideoPowerfulConfActivity teleVideoPowerfulConfActivity) {
        this.activity = teleVideoPowerfulConfActivity;
    }

    @Override
    public final void onDataReceived(Object obj) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        List<UserProfileObject> list = (List) obj;
        if (list == null) {
            AppLogger2.log("tele_conf", TeleVideoPowerfulConfActivity.TAG, "joinConfByUserData userProfileObjects is null");
            return;
        }
        for (UserProfileObject userProfileObject : list) {
            if (userProfileObject != null) {
                // Every non-null profile is added, the caller included; a uid match on
                // inviteInfo.callerId also builds a separate identity object for firstCallee.
                this.activity.calleeUsers.add(UserIdentityObject.getUserIdentityObject(userProfileObject));
                if (userProfileObject.uid == this.activity.inviteInfo.callerId) {
                    this.activity.firstCallee = UserIdentityObject.getUserIdentityObject(userProfileObject);
                }
            }
        }
        // selfUser is removed before setUsers, so the presenter's list leaves it out.
        this.activity.calleeUsers.remove(this.activity.selfUser);
        if (this.activity.presenter != null) {
            this.activity.presenter.setUsers(this.activity.calleeUsers);
        }
        this.activity.updateViewByState();
        if (this.activity.presenter != null) {
            // The join comes last, after setUsers and the view update, with true as its second
            // argument; without a presenter, nothing is joined.
            this.activity.presenter.joinConf(this.activity.audioOnly, true);
        }
    }

    @Override
    public final void onProgress(Object obj, int i) {
    }

    @Override
    public final void onException(String str, String str2) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        Logger.info(TeleVideoPowerfulConfActivity.TAG, StringUtils2.concat("Get user list for join conf fail: ", str, ",", str2));
    }
}
