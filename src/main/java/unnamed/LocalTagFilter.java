package unnamed;

import android.text.TextUtils;

/**
 * Filters of the mail SDK for what the app shows: which folder types it lists, which tag ids are
 * the local default tags, and the name shown for an address without a display name.
 */
public final class LocalTagFilter {

    private LocalTagFilter() {
    }

    /**
     * Folder types the app knows: -4 and 2 (not selectable), -2 (recently read), 0 inbox,
     * 1 custom, 3 drafts, 4 outbox, 5 sent, 6 trash, 7 junk, 9 all starred, 11 conversations.
     * Other types (shared calendar and contact folders 70 and up) are not mail folders.
     */
    public static boolean isSupportedType(int type) {
        return type == -4 || type == -2 || (type >= 0 && type <= 7) || type == 9 || type == 11;
    }

    /**
     * Folder displayers keep only the folder types the app knows.
     */
    public static boolean accept(int type) {
        return isSupportedType(type);
    }

    /**
     * The default tags every account gets locally ("1" follow up, "2" done, "unread").
     */
    public static boolean isLocalTag(String tagId) {
        return "1".equals(tagId) || "2".equals(tagId) || "unread".equals(tagId);
    }

    /**
     * The display name when given, else the address part before '@' (the whole address when it
     * has no '@'); "" when both are empty.
     */
    public static String filter(String email, String displayName) {
        if (!TextUtils.isEmpty(displayName)) {
            return displayName;
        }
        if (TextUtils.isEmpty(email)) {
            return "";
        }
        int at = email.indexOf('@');
        return at > 0 ? email.substring(0, at) : email;
    }

    public static String resolveAlias(String email, String alias) {
        return filter(email, alias);
    }
}
