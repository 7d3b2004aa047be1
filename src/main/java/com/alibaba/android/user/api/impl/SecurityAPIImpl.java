/*
 * Provides a double-checked singleton whose checkSimulator never reads the given context and
 * instead answers the listener synchronously with one fixed string.
 */
package com.alibaba.android.user.api.impl;

import android.content.Context;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.user.api.SecurityAPI;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SecurityAPIImpl implements SecurityAPI {

    private static transient IpChange $ipChange;
    /**
     * volatile so that a thread seeing a non-null instance in the unlocked first check also sees
     * it fully constructed.
     */
    private static volatile SecurityAPIImpl instance;

    public static SecurityAPIImpl getInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26723")) {
            return (SecurityAPIImpl) ipChange.ipc$dispatch("26723", new Object[0]);
        }
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops a thread that waited on the lock from creating a second one.
        if (instance == null) {
            synchronized (SecurityAPIImpl.class) {
                if (instance == null) {
                    instance = new SecurityAPIImpl();
                }
            }
        }
        return instance;
    }

    @Override // com.alibaba.android.user.api.SecurityAPI
    public void checkSimulator(Context context, ApiEventListener<String> callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26706")) {
            ipChange.ipc$dispatch("26706", new Object[]{this, context, callback});
        } else if (callback != null) {
            callback.onDataReceived("OIq28sDqa+67H2xmlS6Jgg==");
        }
    }
}
