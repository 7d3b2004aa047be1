package unnamed;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Conversations for which a task is being created from the chat: while one is pending, the chat
 * task tip is not offered for that conversation again.
 */
public class ChatTaskManager {
    private static final ChatTaskManager INSTANCE = new ChatTaskManager();
    private final Set<String> pending = Collections.synchronizedSet(new HashSet<String>());

    public static ChatTaskManager getInstance() {
        return INSTANCE;
    }

    private ChatTaskManager() {
    }

    public boolean isPending(String conversationId) {
        return conversationId != null && pending.contains(conversationId);
    }

    /** marks or clears a task being created for the conversation */
    public void setPending(String conversationId, boolean isPending) {
        if (conversationId == null) {
            return;
        }
        if (isPending) {
            pending.add(conversationId);
        } else {
            pending.remove(conversationId);
        }
    }
}
