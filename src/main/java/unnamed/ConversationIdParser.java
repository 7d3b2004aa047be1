package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the user ids out of a chat's conversation id: a single chat is named "uid1:uid2".
 */
public final class ConversationIdParser {

    private ConversationIdParser() {
    }

    /** The two user ids of a single chat's id; null for an id of another form. */
    public static List<Long> parseUserIds(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return null;
        }
        String[] parts = conversationId.split(":");
        if (parts.length != 2) {
            return null;
        }
        List<Long> ids = new ArrayList<>(2);
        try {
            ids.add(Long.parseLong(parts[0]));
            ids.add(Long.parseLong(parts[1]));
        } catch (NumberFormatException e) {
            return null;
        }
        return ids;
    }

    /** The other user of a single chat (the id that is not the current user's); 0 when none. */
    public static long getPeerUid(String conversationId) {
        List<Long> ids = parseUserIds(conversationId);
        com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject me = AttachmentUrlUtil.getCurrentUser();
        if (ids == null || me == null) {
            return 0L;
        }
        return ids.get(0) == me.uid ? ids.get(1) : ids.get(0);
    }
}
