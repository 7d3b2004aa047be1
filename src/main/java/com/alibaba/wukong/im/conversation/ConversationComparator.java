/*
 * Sorts conversations in descending order by top, then by lastModify, then by the creation time of
 * the latest message, and returns 0 only when all three tie. Each step subtracts the first
 * argument's value from the second's, so a positive difference returns 1 and places the second
 * argument first.
 */
package com.alibaba.wukong.im.conversation;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Comparator;

public class ConversationComparator implements Comparator<Conversation> {
    private static transient IpChange $ipChange;

    @Override
    public int compare(Conversation conversation, Conversation another) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "18850")) {
            return (Integer)ipChange$.ipc$dispatch("18850", new Object[] {this, conversation, another });
        } else {
        // A null conversation sorts before a non-null one, and two nulls compare equal.
        if (conversation == null || another == null) {
            return compareNullable(conversation, another);
        }

        // For example, top 0 against another's top 5 gives 5 and returns 1, so the conversation
        // with top 5 comes first.
        long top = another.getTop() - conversation.getTop();
        if (top > 0) {
            return 1;
        } else if (top < 0) {
            return -1;
        }

        long modify = another.getLastModify() - conversation.getLastModify();
        if (modify > 0) {
            return 1;
        } else if (modify < 0) {
            return -1;
        }

        Message lastConversationMessage = conversation.latestMessage();
        Message lastAnotherMessage = another.latestMessage();

        // A conversation without a latest message is placed before one that has one.
        if (lastConversationMessage == null || lastAnotherMessage == null) {
            return compareNullable(lastConversationMessage, lastAnotherMessage);
        }

        long lastModify = lastAnotherMessage.createdAt() - lastConversationMessage.createdAt();
        if (lastModify > 0) {
            return 1;
        } else if (lastModify < 0) {
            return -1;
        }

        return 0;
        }
    }

    /**
     * Called only when at least one side is null: a null lhs with a non-null rhs gives -1, a
     * non-null lhs with a null rhs gives 1, and two nulls give 0.
     */
    private int compareNullable(Object lhs, Object rhs) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "18936")) {
            return (Integer)ipChange$.ipc$dispatch("18936", new Object[] {this, lhs, rhs });
        } else {
        if (rhs != null) {
            return -1;
        }

        if (lhs != null) {
            return 1;
        }

        return 0;
        }
    }
}
