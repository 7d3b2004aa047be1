/*
 * Static picker of the chat-list row holder: TYPE_TIME_SPAN gets a time-span holder, built without
 * the createSubThread flag, and every other type, unknown ones included, gets a conversation text
 * holder.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.widget.AbsListView;

import com.alibaba.android.dingtalkim.base.model.ConversationDisplayType;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;

import java.util.List;

/**
 * Row holder for a chat-list display type: a time-span row, or a conversation row.
 */
public class SessionItemHolderFactory {
    /**
     * Private constructor, so the class is only used through its static method.
     */
    private SessionItemHolderFactory() {
    }

    public static SessionItemHolder getItemHolder(int displayType, Activity activity, AbsListView hostList,
                                                  SessionItemListener listener, List<DingtalkConversation> list,
                                                  boolean createSubThread) {
        if (displayType == ConversationDisplayType.TYPE_TIME_SPAN) {
            return new SessionTimeItemHolder(activity, hostList, listener, list);
        }
        // Fallback for every non-time-span type; only this holder receives createSubThread.
        return new SessionTextItemHolder(activity, hostList, listener, list, createSubThread);
    }
}
