package unnamed;

import com.alibaba.wukong.im.Conversation;

/**
 * Which chats a live stream can be started in or shared to: group conversations the user is still
 * a member of (status normal).
 */
public final class ConversationHelper {

    private ConversationHelper() {
    }

    public static boolean isLiveConversation(Conversation conversation) {
        if (conversation == null) {
            return false;
        }
        return conversation.type() == Conversation.ConversationType.GROUP
                && conversation.status() == Conversation.ConversationStatus.NORMAL;
    }
}
