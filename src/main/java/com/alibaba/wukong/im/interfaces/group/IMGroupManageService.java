/*
 * Declares group-management operations that report back through listeners: handing group ownership
 * to another user, and fetching every member of a conversation as GroupMember records. Each record
 * carries a GroupMemberRole, whose integer value distinguishes owner, admin and normal members.
 */
package com.alibaba.wukong.im.interfaces.group;

import androidx.annotation.NonNull;

import java.util.List;

public interface IMGroupManageService {

    void setOwner(String cid, String toUid, long version, final String info, final SetOwnerListener callback);

    class GroupMember {
        public String cid;
        public String uid;
        public GroupMemberRole role;
        public String groupNick;
        public long createdAt;

        public GroupMember(String cid, String uid, GroupMemberRole role, String groupNick, long createdAt) {
            this.cid = cid;
            this.uid = uid;
            this.role = role;
            this.groupNick = groupNick;
            this.createdAt = createdAt;
        }
    }

    interface AllMemberListener {
        void callbackResult(List<GroupMember> memberInfos);
        void callbackError(String code, String message);
    }

    void getAllMember(@NonNull String cid, final AllMemberListener listener);

    /**
     * Each role keeps a fixed integer returned by getValue: 0, 1, 2 and 3 in declaration order.
     */
    enum GroupMemberRole {
        GROUP_MEMBER_ROLE_UNKNOW(0),
        GROUP_MEMBER_ROLE_OWNER(1),
        GROUP_MEMBER_ROLE_ADMIN(2),
        GROUP_MEMBER_ROLE_NORMAL(3);

        private int value;

        private GroupMemberRole(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    interface SetOwnerListener {
        void onSuccess();

        /*
         *@param code变更群主失败的错误码
         *@param message变更群主失败的错误信息
         */
        void onFailure(String code, String message);


        /**
         * A failure overload that carries no error code or message.
         */
        void onFailure();
    }


}
