/*
 * Turns XPN token events into Seer monitor records. Each public method starts from a builder
 * tagged with the platform name for the type. It sets a status of "1" for success or "0" for
 * failure, adds the duration or error code where it has them, and submits the record. Token
 * fetching and token registration are reported through separate fields. XPNPushUtils' provider
 * callbacks are what call these methods.
 */
package com.alibaba.android.rimet.utils.xpn;

import com.alibaba.android.rimet.utils.xpn.monitor.XpnPushMonitorProxy;
import com.alibaba.selrovel.alive.AliveManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.Seer;

public class XpnPushMonitorUtils {
    private static transient IpChange $ipChange;

    private static XpnPushMonitorProxy.Builder newMonitorBuilder(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25126")) {
            return (XpnPushMonitorProxy.Builder) ipChange.ipc$dispatch("25126", new Object[]{i});
        }
        // AliveManager.XpnType.getPushPlatform turns the int type, such as 64, into the platform
        // name stored on the record.
        return XpnPushMonitorProxy.Builder.create().setPushPlatform(AliveManager.XpnType.getPushPlatform(i));
    }

    public static void failedGetToken(int i, int i2, String str) {
        if (AndroidInstantRuntime.support($ipChange, "25091")) {
            $ipChange.ipc$dispatch("25091", new Object[]{i, i2, str});
        } else {
            Seer.getMonitorTracker().monitor(newMonitorBuilder(i).setGetTokenStatus("0").setGetTokenDuration(i2).setGetTokenErrorCode(str).build());
        }
    }

    public static void failedRegister(int i, String str, String str2) {
        if (AndroidInstantRuntime.support($ipChange, "25119")) {
            $ipChange.ipc$dispatch("25119", new Object[]{i, str, str2});
        } else {
            // The reason str2 is accepted but not put into the record; only the error code is.
            Seer.getMonitorTracker().monitor(newMonitorBuilder(i).setRegisterTokenStatus("0").setRegisterTokenErrorCode(str).build());
        }
    }

    public static void successGetToken(int i, int i2) {
        if (AndroidInstantRuntime.support($ipChange, "25129")) {
            $ipChange.ipc$dispatch("25129", new Object[]{i, i2});
        } else {
            Seer.getMonitorTracker().monitor(newMonitorBuilder(i).setGetTokenStatus("1").setGetTokenDuration(i2).build());
        }
    }

    public static void successRegister(int i) {
        if (AndroidInstantRuntime.support($ipChange, "25130")) {
            $ipChange.ipc$dispatch("25130", new Object[]{i});
        } else {
            Seer.getMonitorTracker().monitor(newMonitorBuilder(i).setRegisterTokenStatus("1").build());
        }
    }
}
