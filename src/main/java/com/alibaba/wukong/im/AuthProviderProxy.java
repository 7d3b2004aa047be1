/*
 * Keeps one shared AuthProvider instance that passes useAuth on to the provider last given to
 * setAuthProvider, and answers false while none has been set.
 */
package com.alibaba.wukong.im;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class AuthProviderProxy implements AuthProvider {

    private static transient IpChange $ipChange;

    private volatile static AuthProviderProxy mInstance;

    /**
     * Written by setAuthProvider without locking; while it is null, useAuth returns false.
     */
    private AuthProvider mAuthProvider;

    private AuthProviderProxy() {
    }

    public static AuthProviderProxy getInstance() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9663")) {
            return (AuthProviderProxy)ipChange.ipc$dispatch("9663", new Object[0]);
        }

        // The volatile instance lets the unlocked first check see a fully built object; the second
        // check inside the lock stops two threads from each creating one.
        if (mInstance == null) {
            synchronized (AuthProviderProxy.class) {
                if (mInstance == null) {
                    mInstance = new AuthProviderProxy();
                }
            }
        }
        return mInstance;
    }

    public void setAuthProvider(AuthProvider authprovider) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9718")) {
            ipChange.ipc$dispatch("9718", new Object[]{this,authprovider});
            return;
        }

        mAuthProvider = authprovider;
    }

    @Override
    public boolean useAuth() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9765")) {
            return (Boolean)ipChange.ipc$dispatch("9765", new Object[]{this});
        }

        if (mAuthProvider != null) {
            return mAuthProvider.useAuth();
        }
        return false;
    }
}
