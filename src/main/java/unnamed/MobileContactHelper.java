package unnamed;

import com.alibaba.android.user.contact.activities.FriendRequestActivity;

/**
 * Starts matching the phone's contacts from the new-friends page: asks for the contacts
 * permission first (FriendRequestActivityPermissionsDispatcher), then the page's prompt runs.
 */
public final class MobileContactHelper {

    private MobileContactHelper() {
    }

    public static void startContactMatch(FriendRequestActivity activity) {
        FriendRequestActivityPermissionsDispatcher.promptContactMatchWithCheck(activity);
    }
}
