/*
 * Holds a user's basic profile fields and picks which of the user's names to display within a
 * space.
 */
package com.alibaba.dingtalk.cspace.model;

import android.text.TextUtils;

public class UserBaseInfoModel {
    public String nick;
    public String mediaID;
    public String alias;
    public String nameWithInOrg;
    public long uid;
    public boolean isActive;


    /**
     * Each name is used only when it is non-empty, checked in the order alias, then nameWithInOrg,
     * then nick. If all three are empty, the method returns null.
     */
    public String getDisplayNameWithinSpace() {
        // 1.空间昵称>2.钉钉内 org 备注>3.普通 nick 昵称
        String displayName = null;
        if (!TextUtils.isEmpty(alias)) {
            displayName = alias;
        } else if (!TextUtils.isEmpty(nameWithInOrg)) {
            displayName = nameWithInOrg;
        } else if (!TextUtils.isEmpty(nick)) {
            displayName = nick;
        }
        return displayName;
    }
}
