package com.alibaba.android.user.utils;

import android.os.RemoteException;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.user.datasource.UserDataSourceFactory;
import com.alibaba.android.user.datasource.UserProfileDataSource;

/**
 * Persists user profiles fetched from the server.
 */
public final class ProfileUtil {

    private ProfileUtil() {
    }

    /**
     * Writes the profile to the local user table; the signed-in user's own profile is also kept
     * as the current profile extension. Declared with RemoteException for callers in the binder
     * service, where a failed write surfaces as a remote failure.
     */
    public static void saveUserProfile2Db(UserProfileExtensionObject profile) throws RemoteException {
        if (profile == null) {
            return;
        }
        UserProfileDataSource dataSource = UserDataSourceFactory.getInstance().getUserProfileDataSource();
        if (dataSource == null) {
            throw new RemoteException("user profile table unavailable");
        }
        dataSource.mergeProfile(profile);
        if (profile.uid > 0 && profile.uid == UserEngine.getInstance().getCurrentUid()) {
            UserEngine.getInstance().saveUserProfileExtentionObject(profile, profile.uid);
        }
    }
}
