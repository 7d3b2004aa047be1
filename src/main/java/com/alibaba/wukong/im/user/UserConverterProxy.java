package com.alibaba.wukong.im.user;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.idl.im.models.MemberRoleModel;
import com.alibaba.wukong.im.Member;
import com.alibaba.wukong.im.conversation.MemberRole;

import java.util.List;

/**
 * Lets callers reach the member conversions through an instance. UserConverterImpl.sProxy
 * implements it by delegating to its static methods.
 */
public interface UserConverterProxy {
    /**
     * Convert remote member to local member.
     *
     * @param memberRoles  remote member.
     * @param needComplete If need complete members
     * @param callback     workable callback.
     */
    public void convertMembers(List<MemberRole> memberRoles, boolean needComplete, Callback<List<Member>> callback);

    /**
     * Convert MemberRole to Member object.
     *
     * @param memberRole memberRole
     * @return the input memberRole converted to Member
     */
    public Member toMember(MemberRole memberRole);

    /**
     * Convert {@link com.alibaba.wukong.idl.im.models.MemberRoleModel} to {@link com.alibaba.wukong.im.conversation.MemberRole}
     *
     * @param conversationId conversation id.
     * @param memberRoleModel  remote member.
     * @return the input memberRoleModel converted to MemberRole
     */
    public MemberRole fromMemberRoleModel(String conversationId, MemberRoleModel memberRoleModel);
}
