/*
 * Pairs a Conversation with a callBackMode string so the two travel together as one value, with no
 * behaviour of their own.
 */
package com.alibaba.android.search.model.idl.objects;

import com.alibaba.wukong.im.Conversation;

public class ConversationWrapper {

    public Conversation conversation;

    public String callBackMode;

    public ConversationWrapper(Conversation conversation, String callBackMode) {
        this.conversation = conversation;
        this.callBackMode = callBackMode;
    }
}
