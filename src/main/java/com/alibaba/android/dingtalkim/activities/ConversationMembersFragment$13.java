/*
 * Listener for a user-profile lookup that starts removing one member from the conversation. It
 * keeps the fragment, the member to remove and a users list from its constructor. When profile
 * data arrives, it hands a new $13$1 runnable to the Doraemon THREAD artifact's start. On error it
 * only closes the progress dialog. The chain $13$1 → $13$1$1 → $13$1$1$1 → $13$1$1$1$1 reads these
 * fields back through its listener links.
 */
package com.alibaba.android.dingtalkim.activities;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.doraemon.Doraemon;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class ConversationMembersFragment$13 implements ApiEventListener<List<UserProfileObject>> {
    private static transient IpChange $ipChange;
    final ConversationMembersFragment fragment;
    final UserProfileObject member;
    /**
     * Constructor list, read only at the end of the chain for updateRemoveIconString; separate
     * from the data passed to onDataReceived.
     */
    final List users;

    ConversationMembersFragment$13(ConversationMembersFragment conversationMembersFragment, List list, UserProfileObject userProfileObject) {
        this.fragment = conversationMembersFragment;
        this.users = list;
        this.member = userProfileObject;
    }

    @Override
    public void onException(String error, String reason) {
        if (AndroidInstantRuntime.support($ipChange, "42931")) {
            $ipChange.ipc$dispatch("42931", new Object[]{this, error, reason});
            return;
        }
        this.fragment.dismissProgress();
    }

    @Override
    public void onDataReceived(List<UserProfileObject> data) {
        // Unless a replacement implementation is registered for this id, the received profiles,
        // not the users field, are what the removal message is built from.
        if (AndroidInstantRuntime.support($ipChange, "42927")) {
            $ipChange.ipc$dispatch("42927", new Object[]{this, data});
            return;
        }
        ((com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD")).start(new ConversationMembersFragment$13$1(this, data));
    }

    @Override
    public void onProgress(Object data, int progress) {
        if (AndroidInstantRuntime.support($ipChange, "42941")) {
            $ipChange.ipc$dispatch("42941", new Object[]{this, data, progress});
        }
    }
}
