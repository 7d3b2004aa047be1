/*
 * Saves the given profile through UserInfoManager, keyed by the profile's own uid.
 * ApplyDingtalkIdCallback runs it on a named worker thread after setting the new ID and clearing
 * the change flag.
 */
package com.alibaba.alimei.mail.activity;

import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.pnf.dex2jar5;

import unnamed.UserInfoManager;

final class UserProfileSaveTask implements Runnable {
    final ApplyDingtalkIdCallback finalCaller;
    final UserProfileExtensionObject userProfile;

    UserProfileSaveTask(ApplyDingtalkIdCallback callback, UserProfileExtensionObject userProfileExtensionObject) {
        this.finalCaller = callback;
        this.userProfile = userProfileExtensionObject;
    }

    @Override
    public final void run() {
        dex2jar5.setFlag(dex2jar5.isEnabled() ? 1 : 0);
        UserInfoManager.getInstance().saveUserProfile(this.userProfile, this.userProfile.uid);
    }
}
