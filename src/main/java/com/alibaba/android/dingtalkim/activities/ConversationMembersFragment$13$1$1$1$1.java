/*
 * Last step of the member-removal chain: when the refreshed conversation arrives,
 * ConversationTools updates the conversation's removal icon string. It uses the fragment's
 * selected members (run through convertMembers) and the users list given to $13's constructor.
 * Errors and progress produce no action here.
 */
package com.alibaba.android.dingtalkim.activities;

import com.alibaba.android.dingtalkim.imtools.ConversationTools;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ConversationMembersFragment$13$1$1$1$1 implements Callback<Conversation> {
    private static transient IpChange $ipChange;
    /**
     * Link back to the removal handler; the fragment, selection and users list are all reached
     * through removeCallback → messageCallback → task → listener, the objects created in order
     * from $13 downward.
     */
    final ConversationMembersFragment$13$1$1$1 removeCallback;

    ConversationMembersFragment$13$1$1$1$1(ConversationMembersFragment$13$1$1$1 removeCallback) {
        this.removeCallback = removeCallback;
    }

    @Override
    public void onException(String error, String reason) {
        // When a replacement implementation is registered for this method id, the call goes to it;
        // otherwise the body is empty and the error is dropped.
        if (AndroidInstantRuntime.support($ipChange, "42764")) {
            $ipChange.ipc$dispatch("42764", new Object[]{this, error, reason});
        }
    }

    @Override
    public void onSuccess(Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange, "42795")) {
            $ipChange.ipc$dispatch("42795", new Object[]{this, conversation});
            return;
        }
        // selectedMembers is read when this callback fires, so the selection as it stands then,
        // not at the start of the removal, is converted; the trailing true is passed to
        // updateRemoveIconString unchanged.
        ConversationTools.getInstance().updateRemoveIconString(conversation, this.removeCallback.messageCallback.task.listener.fragment.convertMembers(this.removeCallback.messageCallback.task.listener.fragment.selectedMembers), this.removeCallback.messageCallback.task.listener.users, true);
    }

    @Override
    public void onProgress(Conversation data, int progress) {
        if (AndroidInstantRuntime.support($ipChange, "42782")) {
            $ipChange.ipc$dispatch("42782", new Object[]{this, data, progress});
        }
    }
}
