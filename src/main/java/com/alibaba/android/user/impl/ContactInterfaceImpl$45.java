package com.alibaba.android.user.impl;

import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the first conversation's earlier messages, then chains the second conversation's fetch.
 * The two calls run one after the other, never side by side.
 */
public class ContactInterfaceImpl$45 implements Callback<List<Message>> {
    private static transient IpChange $ipChange;
    /* synthetic */ final ContactInterfaceImpl contactInterfaceImpl;
    /* synthetic */ final Conversation firstConversation;
    /* synthetic */ final ArrayList messages;
    /* synthetic */ final Conversation secondConversation;

    ContactInterfaceImpl$45(ContactInterfaceImpl contactInterfaceImpl, Conversation conversation, ArrayList list, Conversation conversation2) {
        this.contactInterfaceImpl = contactInterfaceImpl;
        this.firstConversation = conversation;
        this.messages = list;
        this.secondConversation = conversation2;
    }

    @Override
    public void onProgress(List<Message> list, int i) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "66880")) {
            return;
        }
        ipChange.ipc$dispatch("66880", new Object[]{this, list, Integer.valueOf(i)});
    }

    @Override
    public void onSuccess(List<Message> messages) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66886")) {
            ipChange.ipc$dispatch("66886", new Object[]{this, messages});
            return;
        }
        this.contactInterfaceImpl.dealMessages2(messages, this.firstConversation, this.messages);
        // The second fetch starts only after the first succeeded. It is skipped when the second
        // conversation is null or has no unread messages.
        if (this.secondConversation != null && this.secondConversation.unreadMessageCount() > 0) {
            this.secondConversation.listPreviousMessages(null, true, 20, new ContactInterfaceImpl$45$1(this));
        }
    }

    @Override
    public void onException(String code, String reason) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66874")) {
            ipChange.ipc$dispatch("66874", new Object[]{this, code, reason});
            return;
        }
        // When the first fetch fails, the second conversation is never fetched. The trace text
        // matches the inner callback's, so the log does not tell which step failed.
        UserTraceUtil.traceNewFriend("updateNewFriendAndGroupUnreadCount(c1,c2) listPreviousMessages failed,code=%s,reason=%s", code, reason);
    }
}
