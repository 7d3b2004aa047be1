package unnamed;

import com.alibaba.android.dingtalk.userbase.idl.PersonalDeviceModel;

/**
 * Login calls used by the login screens; results come to a {@link DataCallback} with the
 * signed-in user's profile (UserProfileExtensionObject) or the server error.
 */
public interface LoginService {

    void loginWithTempToken(PersonalDeviceModel deviceModel, String mobile, String tempToken, String clientInfo,
                            long uid, String extension, DataCallback callback);

    void loginWithPwd(PersonalDeviceModel deviceModel, String mobile, String password, String stateCode,
                      DataCallback callback);

    /** Starts the log-in that the user verifies by texting the server's code from the mobile. */
    void startUpstreamTokenLogin(String mobile, DataCallback callback);
}
