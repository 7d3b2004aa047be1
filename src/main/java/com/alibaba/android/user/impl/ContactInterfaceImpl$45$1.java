package com.alibaba.android.user.impl;

import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

/**
 * Handles the second conversation's page of earlier messages. It is started from
 * ContactInterfaceImpl$45 only after the first conversation's page succeeded.
 */
public class ContactInterfaceImpl$45$1 implements Callback<List<Message>> {
    private static transient IpChange $ipChange;
    /* synthetic */ final ContactInterfaceImpl$45 this$1;

    ContactInterfaceImpl$45$1(ContactInterfaceImpl$45 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onProgress(List<Message> list, int i) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "66860")) {
            return;
        }
        ipChange.ipc$dispatch("66860", new Object[]{this, list, Integer.valueOf(i)});
    }

    @Override
    public void onSuccess(List<Message> messages) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66865")) {
            ipChange.ipc$dispatch("66865", new Object[]{this, messages});
            return;
        }
        // Passes the list this$1.messages, which the first conversation's handling has already
        // received.
        this$1.contactInterfaceImpl.dealMessages2(messages, this$1.secondConversation, this$1.messages);
    }

    @Override
    public void onException(String code, String reason) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66856")) {
            ipChange.ipc$dispatch("66856", new Object[]{this, code, reason});
            return;
        }
        // A failure here is only traced. Nothing retries, and the first conversation's handling
        // stays as it was.
        UserTraceUtil.traceNewFriend("updateNewFriendAndGroupUnreadCount(c1,c2) listPreviousMessages failed,code=%s,reason=%s", code, reason);
    }
}
