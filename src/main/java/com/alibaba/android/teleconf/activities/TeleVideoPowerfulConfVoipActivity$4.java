/*
 * Builds the roster for an incoming call from a batch of user profiles. The caller's profile,
 * matched by inviteInfo.callerId, becomes confHost, and every other profile is appended to
 * calleeUsers. The host is then put at the front and the current user's entry is taken out. The
 * member manager finally receives the current user first, followed by the rest, all in
 * USER_STATE_JOINING. Errors and a null list are only logged.
 */
package com.alibaba.android.teleconf.activities;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.pnf.dex2jar6;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger2;
import unnamed.DataCallback;
import unnamed.Logger;
import unnamed.StringUtils2;
import unnamed.UserInfoManager;

final class TeleVideoPowerfulConfVoipActivity$4 implements DataCallback {
    final TeleVideoPowerfulConfVoipActivity activity;

    TeleVideoPowerfulConfVoipActivity$4(TeleVideoPowerfulConfVoipActivity teleVideoPowerfulConfVoipActivity) {
        this.activity = teleVideoPowerfulConfVoipActivity;
    }

    @Override
    public final void onProgress(Object obj, int i) {
    }

    @Override
    public final void onException(String code, String reason) {
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        Logger.i(TeleVideoPowerfulConfVoipActivity.TAG, StringUtils2.join("loadUserData getUserProfileList fail: ", code, ",", reason));
    }

    @Override
    public final void onDataReceived(Object obj) {
        int i = 0;
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        // A null list skips all roster work and only logs.
        List<UserProfileObject> list = (List) obj;
        if (list != null) {
            for (UserProfileObject userProfileObject : list) {
                if (userProfileObject != null) {
                    // If several profiles share callerId, the last one becomes confHost. Null
                    // profiles are skipped.
                    if (userProfileObject.uid == this.activity.inviteInfo.callerId) {
                        this.activity.confHost = UserIdentityObject.getUserIdentityObject(userProfileObject);
                    } else {
                        this.activity.calleeUsers.add(UserIdentityObject.getUserIdentityObject(userProfileObject));
                    }
                }
            }
            // Pending what=1 messages on the activity's handler are dropped only once a host was
            // found; if no profile matched callerId they stay queued.
            if (this.activity.confHost != null) {
                this.activity.handler.removeMessages(1);
            }
            // Runs before the host is inserted into calleeUsers, and updateViewByState follows
            // with confHost already set.
            TeleVideoPowerfulConfVoipActivity.access$15200(this.activity, this.activity.inviteInfo.callerId);
            this.activity.updateViewByState();
            if (this.activity.confHost != null) {
                // The method appends to calleeUsers without clearing it, then puts the host at
                // index 0.
                this.activity.calleeUsers.add(0, this.activity.confHost);
            }
            // Find the current user in the list; MAX_VALUE when absent
            while (true) {
                if (i >= this.activity.calleeUsers.size()) {
                    i = Integer.MAX_VALUE;
                    break;
                }
                UserIdentityObject userIdentityObject = this.activity.calleeUsers.get(i);
                if (userIdentityObject != null && userIdentityObject.uid == UserInfoManager.getInstance().getUid()) {
                    break;
                }
                i++;
            }
            // Only the first entry matching the current uid is removed. With the MAX_VALUE
            // sentinel this test fails when there is no match.
            if (i < this.activity.calleeUsers.size()) {
                this.activity.calleeUsers.remove(i);
            }
            // Example with calleeUsers starting empty, caller 10 and profiles 10, 20 and 30, where
            // the current user is 30. calleeUsers becomes [20, 30], then [10, 20, 30], then [10,
            // 20]. setMembers then receives [current user, 10, 20].
            List arrayList = new ArrayList();
            arrayList.add(UserIdentityObject.getUserIdentityObject(ContactInterface.getInstance().getCurrentUserProfile()));
            arrayList.addAll(this.activity.calleeUsers);
            this.activity.memberManager.setMembers(arrayList, true, TeleVideoMemberObject.State.USER_STATE_JOINING);
            return;
        }
        AppLogger2.log("tele_conf", TeleVideoPowerfulConfVoipActivity.TAG, "loadUserData getUserProfileList null");
    }
}
