/*
 * Holds the auth store and the lifecycle listener handed to initialize and returns them unchanged;
 * the listener is null when the three-argument initialize was used.
 */
package com.alibaba.alimei.restfulapi;

import com.alibaba.alimei.restfulapi.auth.AuthLifecycleListener;
import com.alibaba.alimei.restfulapi.auth.AuthProvider;
import com.alibaba.alimei.restfulapi.auth.AuthStore;

class DefaultAuthProvider implements AuthProvider {

    private static final String INTERNAL_ACCOUNT_NAME = "_NOACCOUNTNAME";

    private final AuthStore mAuthStore;

    private final AuthLifecycleListener mListener;

    public DefaultAuthProvider(AuthStore authStore, AuthLifecycleListener listener) {
        mAuthStore = authStore;
        mListener = listener;
    }

    @Override
    public AuthLifecycleListener getAuthLifecycleListener() {
        return mListener;
    }

    @Override
    public AuthStore getAuthStore() {
        return mAuthStore;
    }
}
