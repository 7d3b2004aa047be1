package unnamed;

import com.alibaba.wukong.im.Conversation;

/** Live rules of the conversation pages. */
public final class LiveUtils {

    private LiveUtils() {
    }

    /** A live is started in a group conversation. */
    public static boolean canCreateLive(Conversation conversation) {
        return conversation != null && conversation.type() == Conversation.ConversationType.GROUP;
    }

    /** Replays may be made public and their link shared (the public-link page is in the app). */
    public static boolean isReplayShareEnabled() {
        return true;
    }
}
