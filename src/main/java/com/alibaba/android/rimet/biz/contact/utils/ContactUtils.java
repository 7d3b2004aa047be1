package com.alibaba.android.rimet.biz.contact.utils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;

/**
 * Contact helpers of the shell.
 */
public final class ContactUtils {

    private static final String TAG = "ContactUtils";

    private ContactUtils() {
    }

    /**
     * Refreshes the signed-in user's profile and profile extension from the server (the contact
     * module caches what comes back), e.g. right after the splash found a profile. Does nothing
     * without a signed-in user.
     */
    public static void getUserProfile() {
        long uid = DingtalkBase.getInstance().getBaseDDContext() != null
                ? DingtalkBase.getInstance().getBaseDDContext().getCurrentUid() : 0L;
        if (uid <= 0) {
            return;
        }
        ContactInterface contact = ContactInterface.getInterfaceImpl();
        contact.getUserProfile(uid, new ApiEventListener<UserProfileObject>() {
            @Override
            public void onDataReceived(UserProfileObject data) {
                TraceUtils.trace("contact", TAG, "user profile refreshed");
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                TraceUtils.trace("contact", TAG, "user profile failed: " + errorCode + " " + errorMsg);
            }
        });
        contact.getUserProfileExtension(uid, 0L, new ApiEventListener<UserProfileExtensionObject>() {
            @Override
            public void onDataReceived(UserProfileExtensionObject data) {
                TraceUtils.trace("contact", TAG, "user profile extension refreshed");
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                TraceUtils.trace("contact", TAG, "user profile extension failed: " + errorCode + " " + errorMsg);
            }
        });
    }
}
