/*
 * Maps the running environment to an int: Doraemon's release mode gives ONLINE (2), and any other
 * mode gives the dev mode reported by ContactInterface's implementation, which is returned without
 * checking it against DAILY, PRE or ONLINE.
 */
package com.alibaba.android.dingtalk.userbase.tools;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.doraemon.Doraemon;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class EnvironmentUtil {
    private static transient IpChange $ipChange;
    public static final int DAILY = 0;
    public static final int ONLINE = 2;
    public static final int PRE = 1;

    public static int getCurrentEnv() {
        if (AndroidInstantRuntime.support($ipChange, "39510")) {
            return ((Integer) $ipChange.ipc$dispatch("39510", new Object[0])).intValue();
        } else if (Doraemon.getRunningMode() == Doraemon.MODE_RELEASE) {
            return 2;
        } else {
            return ContactInterface.getInterfaceImpl().getDevMode();
        }
    }
}
