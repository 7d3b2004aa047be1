/*
 * Static shortcuts that read the access token and device id from the AuthService singleton, so
 * callers need not fetch the instance themselves. Either call can be served by the $ipChange hook
 * instead, which then gets an empty argument array because there is no receiver.
 */
package com.alibaba.wukong.auth;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class WKAuthProxy{
    private static transient IpChange $ipChange;

    public static String getAccessToken() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "39731")) {
            return (String) change.ipc$dispatch("39731", new Object[0]);
        }
        return AuthService.getInstance().getAccessToken();
    }

    public static String getDeviceId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "39745")) {
            return (String) change.ipc$dispatch("39745", new Object[0]);
        }
        return AuthService.getInstance().getDeviceId();
    }
}
