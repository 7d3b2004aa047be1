package unnamed;

import android.app.Activity;

import com.alibaba.android.user.login.ConfirmProfileDispatcher;

/**
 * Where a login ends when the profile is not complete: profile editing or org confirmation, or
 * back to the login page when the account is not registered.
 */
public class LoginResultNavigator {

    private LoginResultNavigator() {
    }

    public static void navigate(Activity activity, boolean isRegistered, String orgName, boolean isPersonInfoComplete) {
        ConfirmProfileDispatcher.goLoginResultActivity(activity, isRegistered, orgName, isPersonInfoComplete);
    }
}
