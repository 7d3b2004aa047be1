package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.dingtalk.userbase.ContactInterface;

/**
 * Opens org creation, optionally with extras for the creation page.
 */
public class CreateOrgNavigator {

    private CreateOrgNavigator() {
    }

    public static void startCreateOrg(Activity activity, Bundle extra, boolean v2) {
        if (activity == null) {
            return;
        }
        ContactInterface.getInterfaceImpl().nav2CreateOrgPage(activity, extra, v2);
    }
}
