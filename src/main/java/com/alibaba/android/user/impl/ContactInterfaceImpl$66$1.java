package com.alibaba.android.user.impl;

import android.content.DialogInterface;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Positive-button handler of the not-a-friend dialog built in ContactInterfaceImpl$66.
 */
public class ContactInterfaceImpl$66$1 implements DialogInterface.OnClickListener {
    private static transient IpChange $ipChange;
    /* synthetic */ final ContactInterfaceImpl$66 this$1;
    /* synthetic */ final UserProfileObject val$userProfile;

    ContactInterfaceImpl$66$1(ContactInterfaceImpl$66 this$1, UserProfileObject userProfileObject) {
        this.this$1 = this$1;
        this.val$userProfile = userProfileObject;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67104")) {
            ipChange.ipc$dispatch("67104", new Object[]{this, dialog, Integer.valueOf(which)});
            return;
        }
        // Uses the profile's uid, which was checked to be non-zero before the dialog was shown,
        // plus the activity and identity source captured by the outer listener.
        this.this$1.this$0.nav2SendFriendRequestActivity(this.this$1.val$activity, this.val$userProfile.uid, this.this$1.val$identity.source);
    }
}
