package unnamed;

import android.app.Activity;

import com.alibaba.android.dingtalk.userbase.ContactInterface;

/**
 * Opens a user's profile page from a list row.
 */
public class ContactProfileLauncher {

    private final Activity activity;

    public ContactProfileLauncher(Activity activity) {
        this.activity = activity;
    }

    /** Opens the profile of the user with this uid; ignored without an activity or a valid uid. */
    public void openProfile(long uid) {
        if (activity == null || uid <= 0) {
            return;
        }
        ContactInterface.getInterfaceImpl().navToUserProfile(activity, uid);
    }
}
