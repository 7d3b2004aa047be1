/*
 * Serializable holder for one group member's user id, role number, member version tag and group
 * nickname, with public fields and no behavior.
 */
package com.alibaba.wukong.im.conversation;

import com.alibaba.wukong.im.GroupNickObject;

import java.io.Serializable;

public class MemberRole implements Serializable {

    /**
     * Fixed, so serialized instances still load while the fields stay compatible.
     */
    private static final long serialVersionUID = -7860464955573757229L;

    /**
     * 用户id
     */
    public long mOpenId;
    
    /**
     * 在群中的角色
     */
    public int mRole;

    /**
     * 成员版本号
     */
    public long mTag;
    
    /*
     * group nick
     */
    public GroupNickObject mGroupNickObject;
}
