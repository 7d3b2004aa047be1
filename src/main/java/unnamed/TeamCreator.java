/*
 * Opens the create-org page through ContactInterface, passing the uid in a Bundle under "user_id";
 * a null activity makes the call a no-op.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.dingtalk.userbase.ContactInterface;

/**
 * Starts creating a team (org) for the user.
 */
public class TeamCreator {

    private TeamCreator() {
    }

    public static void startCreateTeam(Activity activity, long uid) {
        if (activity == null) {
            return;
        }
        Bundle extra = new Bundle();
        extra.putLong("user_id", uid);
        ContactInterface.getInterfaceImpl().nav2CreateOrgPage(activity, extra);
    }
}
