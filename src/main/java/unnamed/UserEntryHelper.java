package unnamed;

import android.content.Intent;

/**
 * User entries of the "mine" page: tells the page to redraw them (local broadcast
 * {@link #ACTION_REFRESH_USER_ENTRIES}).
 */
public class UserEntryHelper {

    public static final String ACTION_REFRESH_USER_ENTRIES = "action_refresh_user_entries";

    private UserEntryHelper() {
    }

    public static void refresh() {
        LocalBroadcastHelper.getInstance(AppContextHolder.getContext())
                .sendBroadcast(new Intent(ACTION_REFRESH_USER_ENTRIES));
    }
}
