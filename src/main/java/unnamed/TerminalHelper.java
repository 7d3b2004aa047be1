package unnamed;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Helpers of the smart-device (access point) terminal rows.
 */
public final class TerminalHelper {

    private TerminalHelper() {
    }

    /** Terminals belong to an organisation: there are none to ask for without one. */
    public static boolean isTerminalEnabled(long orgId) {
        return orgId > 0;
    }

    /** The terminal page's url with the entry it is opened from (its "from" parameter). */
    public static Uri buildUrl(String url, String from) {
        Uri uri = Uri.parse(url);
        if (TextUtils.isEmpty(from)) {
            return uri;
        }
        return uri.buildUpon().appendQueryParameter("from", from).build();
    }
}
