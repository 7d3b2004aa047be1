/*
 * Loads the user profiles needed to join an existing conference and then joins it. Every non-null
 * profile is appended to calleeUsers, including the caller's, and the profile matching
 * inviteInfo.callerId also becomes confHost. The presenter receives the member list, the view is
 * refreshed, and only then is joinConf called with the current camEnabled and true. A null list or
 * an error is only logged, and no join is attempted.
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

final class TeleVideoPowerfulConfVoipActivity$5 implements DataCallback {
    final TeleVideoPowerfulConfVoipActivity activity;

    TeleVideoPowerfulConfVoipActivity$5(TeleVideoPowerfulConfVoipActivity teleVideoPowerfulConfVoipActivity) {
        this.activity = teleVideoPowerfulConfVoipActivity;
    }

    @Override
    public final void onProgress(Object obj, int i) {
    }

    @Override
    public final void onException(String code, String reason) {
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        Logger.i(TeleVideoPowerfulConfVoipActivity.TAG, StringUtils2.join("Get user list for join conf fail: ", code, ",", reason));
    }

    @Override
    public final void onDataReceived(Object obj) {
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        List<UserProfileObject> list = (List) obj;
        if (list == null) {
            AppLogger2.log("tele_conf", TeleVideoPowerfulConfVoipActivity.TAG, "joinConfByUserData userProfileObjects is null");
            // Returning here means a null list never leads to joinConf.
            return;
        }
        for (UserProfileObject userProfileObject : list) {
            if (userProfileObject != null) {
                // Unlike the incoming-call roster in $4, the caller is kept in calleeUsers as well
                // as being stored as confHost.
                this.activity.calleeUsers.add(UserIdentityObject.getUserIdentityObject(userProfileObject));
                if (userProfileObject.uid == this.activity.inviteInfo.callerId) {
                    this.activity.confHost = UserIdentityObject.getUserIdentityObject(userProfileObject);
                }
            }
        }
        // setMembers must come before joinConf so the presenter already has the roster when the
        // join starts. Each presenter call has its own null check.
        if (this.activity.presenter != null) {
            this.activity.presenter.setMembers(this.activity.calleeUsers);
        }
        this.activity.updateViewByState();
        if (this.activity.presenter != null) {
            // If the presenter is null, the view is still updated but no join happens.
            this.activity.presenter.joinConf(this.activity.camEnabled, true);
        }
    }
}
