/*
 * Narrows a conversation list in place, keeping live conversations as judged by
 * ConversationHelper.isLiveConversation. filterDisplay leaves its list unchanged.
 */
package com.alibaba.android.dingtalk.live.controller;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.wukong.im.Conversation;
import com.pnf.dex2jar8;

import java.util.Iterator;
import java.util.List;

import unnamed.ConversationHelper;

public class LiveConversationFilter implements IMInterface.ConversationFilter {
    private static final long serialVersionUID = -8757666111564119219L;

    public LiveConversationFilter() {}

    @Override
    public void filter(List<Conversation> conversationList) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        if (conversationList == null || conversationList.isEmpty()) {
            return;
        }

        // Removal goes through the iterator, because removing from the list inside a for-each loop
        // would throw ConcurrentModificationException.
        Iterator<Conversation> iterator = conversationList.iterator();

        while (iterator.hasNext()) {
            Conversation conversation = iterator.next();
            // Null entries are skipped, so they stay in the list.
            if (conversation == null) {
                continue;
            }
            if (!ConversationHelper.isLiveConversation(conversation)) {
                iterator.remove();
            }
        }
    }

    @Override
    public void filterDisplay(List<DingtalkConversation> conversationList) {
    }
}
