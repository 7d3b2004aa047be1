/*
 * Plain holder for another user's profile data (avatar, mobile, nick, alias, friend and active
 * flags, organization info and profile settings). It has no logic; other code fills and reads the
 * public fields directly.
 */
package com.alibaba.android.user.model;

import com.alibaba.android.dingtalk.userbase.model.AuthOrgObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileSettingsObject;

//用户详情
public class SimpleUserProfileObject {
    public String avatarMediaId;
    public long tag;
    public String mobile;
    public boolean isDingSimCard;
    public boolean isFriend;  //两端是否是好友关系
    public boolean isActive;
    public String nick;
    public String alias;
    public AuthOrgObject orgInfo;
    public UserProfileSettingsObject settings;

    public long uid;
}
