package unnamed;

import com.alibaba.android.user.login.LoginUtils;
import com.alibaba.android.user.login.UserLoginInfoModel;

/**
 * Loads the record of the last signed-in account (kept at logout) on a worker thread; the
 * callback gets null when none is stored.
 */
public class LastLoginInfoLoader {

    public interface Callback {
        void onLoaded(UserLoginInfoModel userLoginInfoModel);
    }

    private LastLoginInfoLoader() {
    }

    public static void load(final Callback callback) {
        LoginUtils.loadLastLoginUserInfo(new LoginUtils.LoginUserInfoLoadCallback() {
            @Override
            public void onUserInfoLoaded(UserLoginInfoModel userInfo) {
                if (callback != null) {
                    callback.onLoaded(userInfo);
                }
            }
        });
    }
}
