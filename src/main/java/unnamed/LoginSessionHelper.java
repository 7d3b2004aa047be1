package unnamed;

import android.app.Application;

import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.user.login.LoginUtils;

/**
 * Per-login session marks kept once a user has signed in: the number is known as registered, the
 * device has seen a login, and the video-conference list must be reloaded for this user.
 */
public class LoginSessionHelper {

    private static final LoginSessionHelper INSTANCE = new LoginSessionHelper();

    private LoginSessionHelper() {
    }

    public static LoginSessionHelper getInstance() {
        return INSTANCE;
    }

    public void onLogin(Application application) {
        if (application == null) {
            return;
        }
        PreferenceUtils.setBoolean(application, LoginUtils.getPrefKeyPhoneRegist(LoginUtils.getFullPhone()), true);
        PreferenceUtils.setBoolean(application, "pre_key_ever_login_flag", true);
        PreferenceUtils.setUserBoolean("sp_video_conf_list_status_changed", true);
    }
}
