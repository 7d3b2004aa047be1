package com.alibaba.android.dingtalkim.base.model;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.wukong.im.Conversation;

import java.util.List;

/**
 * A group conversation together with the identities of its members, as fetched by
 * ConversationMembersFetcher.
 */
public class ConversationMembersInfo {
    public Conversation mConversation;
    public List<UserIdentityObject> mUserIdentityObjectList;
}
