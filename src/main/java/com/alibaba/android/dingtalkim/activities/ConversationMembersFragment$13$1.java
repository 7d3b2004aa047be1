/*
 * Runnable started by $13 that asks ConversationTools to build, asynchronously, the system message
 * for removing members. It passes the conversation id, corpId, the current user's uid and the
 * users list received by $13, tagged BuildPurpose.removeMembers. The built message goes to
 * $13$1$1.
 */
package com.alibaba.android.dingtalkim.activities;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkim.imtools.ConversationTools;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class ConversationMembersFragment$13$1 implements Runnable {
    private static transient IpChange $ipChange;
    final ConversationMembersFragment$13 listener;
    /**
     * Profiles delivered to $13.onDataReceived; listener.users is a different field, the list
     * given to $13's constructor, and the two need not be the same list.
     */
    final List val$users;

    ConversationMembersFragment$13$1(ConversationMembersFragment$13 listener, List list) {
        this.listener = listener;
        this.val$users = list;
    }

    @Override
    public void run() {
        if (AndroidInstantRuntime.support($ipChange, "42913")) {
            $ipChange.ipc$dispatch("42913", new Object[]{this});
            return;
        }
        ConversationTools instance = ConversationTools.getInstance();
        ConversationMembersFragment conversationMembersFragment = this.listener.fragment;
        instance.buildSystemMessageAsync(conversationMembersFragment.mConversationId, conversationMembersFragment.corpId, UserEngine.getInstance().getCurrentUid(), this.val$users, ConversationTools.BuildPurpose.removeMembers, new ConversationMembersFragment$13$1$1(this));
    }
}
