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
}
