/*
 * Plain holder pairing a user with a member role type; both fields are public and the accessors
 * return them directly.
 */
package com.alibaba.wukong.im.user;

import com.alibaba.wukong.im.Member;
import com.alibaba.wukong.im.User;

public class MemberImpl implements Member {
    private static final long serialVersionUID = -933115630551470583L;

    public RoleType   mRoleType;
    public User       mUser;

    @Override
    public RoleType roleType() {
        return mRoleType;
    }

    @Override
    public User user() {
        return mUser;
    }
}
