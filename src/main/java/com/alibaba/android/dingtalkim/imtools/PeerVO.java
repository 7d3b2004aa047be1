/*
 * Wraps one Conversation passed to the constructor and returns it unchanged. There is no setter,
 * so the reference stays fixed for the object's life, and null is kept as given.
 */
package com.alibaba.android.dingtalkim.imtools;

import com.alibaba.wukong.im.Conversation;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class PeerVO {
    private static transient IpChange $ipChange;
    private Conversation conversation;

    public PeerVO(Conversation conversation) {
        this.conversation = conversation;
    }

    public Conversation getConversation() {
        if (AndroidInstantRuntime.support($ipChange, "72573")) {
            return (Conversation) $ipChange.ipc$dispatch("72573", new Object[]{this});
        }

        return conversation;
    }
}
