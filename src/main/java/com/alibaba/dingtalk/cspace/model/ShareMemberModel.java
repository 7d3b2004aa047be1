package com.alibaba.dingtalk.cspace.model;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;

/**
 * A user to add to a shared folder, with the role given (101 admin, 102 uploader, 103 browser).
 */
public class ShareMemberModel {
    public final UserIdentityObject user;
    public final int role;
    public final int spaceType;
    private boolean checkEnable;

    public ShareMemberModel(UserIdentityObject user, int role, int spaceType) {
        this.user = user;
        this.role = role;
        this.spaceType = spaceType;
    }

    public void setCheckEnable(boolean checkEnable) {
        this.checkEnable = checkEnable;
    }

    /** Whether the security check looks at this member. */
    public boolean isCheckEnable() {
        return checkEnable;
    }
}
