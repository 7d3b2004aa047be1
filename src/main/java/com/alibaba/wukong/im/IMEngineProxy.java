/*
 * Contract that IMEngine forwards launch and conversation and message customization calls to once
 * a proxy is set.
 */
package com.alibaba.wukong.im;

import android.content.Context;

import java.util.Comparator;

public interface IMEngineProxy {

    public void launcher(Context context);

    public void setConversationComparator(Comparator<Conversation> comparator);

    public void setConversationDisplayProxy(ConversationDisplayProxy proxy);

    public void setMessageHooker(MessageHooker messageHooker);
}
