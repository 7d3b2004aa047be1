package com.norriria.android.phone.common.service.login;

import android.content.Context;
import android.os.Bundle;

/**
 * Sign-in with the bank, registered with ServiceManager under this interface's name by the
 * bank module when it is present.
 */
public interface LoginService {

    /** Result of a login action: success, and what the bank returned (session, user ids). */
    interface LoginCallback {
        void onResult(boolean success, Bundle result);
    }

    void login(Context context, Bundle params, LoginCallback callback);

    void autoLogin(Bundle params, LoginCallback callback);

    void authLogin(Context context, Bundle params, LoginCallback callback);

    void fakeLogin(String token, LoginCallback callback);

    void logout(LoginCallback callback);
}
