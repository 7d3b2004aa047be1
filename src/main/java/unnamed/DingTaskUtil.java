package unnamed;

import android.text.TextUtils;

/** Checks on ding ids shared by the ding screens and attachment views. */
public final class DingTaskUtil {

    private DingTaskUtil() {
    }

    /** A server ding id is positive; local drafts use 0 or -1. */
    public static boolean isValidDingId(long dingId) {
        return dingId > 0;
    }

    /** True when the text is a positive decimal ding id. */
    public static boolean isValidDingId(String dingId) {
        if (TextUtils.isEmpty(dingId)) {
            return false;
        }
        try {
            return isValidDingId(Long.parseLong(dingId.trim()));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Whether an attachment belongs to a sent ding (its id text is a valid ding id). */
    public static boolean isValid(String dingId) {
        return isValidDingId(dingId);
    }
}
