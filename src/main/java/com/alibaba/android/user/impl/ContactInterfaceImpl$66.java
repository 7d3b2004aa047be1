package com.alibaba.android.user.impl;

import android.app.Activity;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.user.R;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Handles a profile lookup that the trace text names searchUserProfileByMobile. A dialog appears
 * only when a profile with a non-zero uid comes back.
 */
public class ContactInterfaceImpl$66 implements ApiEventListener<UserProfileObject> {
    private static transient IpChange $ipChange;
    /* synthetic */ final Activity val$activity;
    /* synthetic */ final UserIdentityObject val$identity;
    /* synthetic */ final ContactInterfaceImpl this$0;

    ContactInterfaceImpl$66(ContactInterfaceImpl this$0, Activity activity, UserIdentityObject userIdentityObject) {
        this.this$0 = this$0;
        this.val$activity = activity;
        this.val$identity = userIdentityObject;
    }

    @Override
    public void onProgress(Object o, int i) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "67129")) {
            return;
        }
        ipChange.ipc$dispatch("67129", new Object[]{this, o, Integer.valueOf(i)});
    }

    @Override
    public void onDataReceived(UserProfileObject userProfile) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67119")) {
            ipChange.ipc$dispatch("67119", new Object[]{this, userProfile});
        } else if (userProfile == null || userProfile.uid == 0) {
            UserTraceUtil.traceContact("ContactInterfaceImpl", "showUserNotFriendDialog searchUserProfileByMobile userProfileObject is null || uid == 0!");
        } else {
            // The dialog is bound to the captured activity. The positive button receives this
            // profile, so the friend request goes to the uid just found.
            DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this.val$activity);
            builder.setMessage(this.val$activity.getString(R.string.st_user_need_be_friend));
            builder.setPositiveButton(R.string.add_friend, new ContactInterfaceImpl$66$1(this, userProfile));
            builder.setNegativeButton(R.string.st_cancel_friend, new ContactInterfaceImpl$66$2(this, builder));
            builder.show();
        }
    }

    @Override
    public void onException(String code, String reason) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67125")) {
            ipChange.ipc$dispatch("67125", new Object[]{this, code, reason});
            return;
        }
        // Unlike the not-found case, errors are shown to the user as a toast as well as traced.
        AndTools.showErrorToast(code, reason);
        UserTraceUtil.traceContact("ContactInterfaceImpl", StringUtils.getAppendString("showUserNotFriendDialog searchUserProfileByMobile exception s:", code, " s1:" + reason));
    }
}
