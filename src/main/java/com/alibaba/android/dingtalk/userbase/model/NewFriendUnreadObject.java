package com.alibaba.android.dingtalk.userbase.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Unread count of the new-friend entry on the contact home page, with the users behind the
 * latest requests (friend requests and org/group join applications).
 */
public class NewFriendUnreadObject implements Serializable {

    private static final long serialVersionUID = 6017246893215120981L;

    public enum TYPE {
        FRIEND_APPLY,
        GROUP_APPLY
    }

    public int unreadCount;

    public List<NewFriendUnreadObjectUser> users = new ArrayList<NewFriendUnreadObjectUser>();

    public static class NewFriendUnreadObjectUser implements Serializable {

        private static final long serialVersionUID = -1390575226381932045L;

        public long uid;
        public String nick;
        public String avatar;
        public String orgName;
        public int orgAuthLevel;
        public String remark;
        public TYPE mTYPE;
    }
}
