package com.alibaba.android.dingtalkim.session.filter;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.wukong.im.Conversation;

import java.util.Iterator;
import java.util.List;

/**
 * A conversation-list filter built from one rule: every conversation for which isFilter returns
 * true is taken out of the list, both from the raw SDK list and from the display list.
 */
public abstract class BaseConversationFilter implements IMInterface.ConversationFilter {
    private static final long serialVersionUID = 1L;

    /** @return true to take the conversation out of the list */
    protected abstract boolean isFilter(Conversation conversation);

    @Override
    public void filter(List<Conversation> list) {
        if (list == null) {
            return;
        }
        Iterator<Conversation> iterator = list.iterator();
        while (iterator.hasNext()) {
            Conversation conversation = iterator.next();
            if (conversation != null && isFilter(conversation)) {
                iterator.remove();
            }
        }
    }

    @Override
    public void filterDisplay(List<DingtalkConversation> list) {
        if (list == null) {
            return;
        }
        Iterator<DingtalkConversation> iterator = list.iterator();
        while (iterator.hasNext()) {
            DingtalkConversation item = iterator.next();
            if (item != null && item.mConversation != null && isFilter(item.mConversation)) {
                iterator.remove();
            }
        }
    }
}
