package com.alibaba.android.user.login;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.auth.AuthService;

import unnamed.AppLogger2;

/**
 * Calls into the messaging connection for the login screens.
 */
public final class WukongProxy {

    /** Kick-out policy that ends every other signed-in terminal (desktop and web). */
    private static final int KICKOUT_ALL_OTHER_TERMINALS = 0;

    private WukongProxy() {
    }

    /** Signs the desktop/web workbench session out; the result arrives as a login-status event. */
    public static void logoutWorkbench() {
        AuthService.getInstance().kickout(KICKOUT_ALL_OTHER_TERMINALS, null, new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                AppLogger2.log("user", "WukongProxy", "workbench logout sent");
            }

            @Override
            public void onException(String code, String reason) {
                AppLogger2.logError("user", "WukongProxy", "workbench logout failed: " + code + " " + reason);
            }

            @Override
            public void onProgress(Void data, int progress) {
            }
        });
    }
}
