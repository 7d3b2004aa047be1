package unnamed;

import android.text.TextUtils;

/**
 * Decides which stored tags are left out of the tag lists handed to the UI.
 */
public final class TagFilter {

    /**
     * Id of the default "Unread" tag the SDK adds to every account: it is a view over the unread
     * mails, not a tag a user puts on mail, so it is not listed with the others.
     */
    private static final String UNREAD_TAG_ID = "unread";

    private TagFilter() {
    }

    /**
     * True for rows that must not become tag models: a missing id, or the virtual unread tag.
     */
    public static boolean isFiltered(String tagId) {
        return TextUtils.isEmpty(tagId) || UNREAD_TAG_ID.equals(tagId);
    }
}
