package com.alibaba.doraemon.navigator;

import android.content.Context;

/**
 * Login gate used by the navigator for pages that declare they need a signed-in user.
 */
public interface Authenticator {
    void login(Context context);

    boolean isLogin();
}
