/*
 * Converts the network status from two RTC status enums into one of four int codes: 0 initial, 1
 * well, 2 bad, 3 disconnected, so callers compare plain ints.
 */
package com.alibaba.android.livestream.utils;

import cn.alrebex.rtc.live.api.constants.StRtcVideoLiveNetworkStatus;

import com.alibaba.android.livestream.alirtc.data.AliRtcLiveStreamConstants;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class NetworkUtil {
    private static transient IpChange $ipChange;
    public static final int NETWORK_STATUS_BAD = 2;
    public static final int NETWORK_STATUS_DISCONNECTED = 3;
    public static final int NETWORK_STATUS_INIT = 0;
    public static final int NETWORK_STATUS_WELL = 1;

    /**
     * Returns literals equal to the NETWORK_STATUS constants: good maps to 1, poor to 2,
     * disconnected to 3 and any other value to 0. status must be non-null, since switching on a
     * null enum throws NullPointerException.
     */
    public static int getStatusType(StRtcVideoLiveNetworkStatus status) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49513")) {
            return ((Integer) ipChange.ipc$dispatch("49513", new Object[]{status})).intValue();
        }
        switch (status) {
            case Network_Good:
                return 1;
            case Network_Poor:
                return 2;
            case Network_Disconnected:
                return 3;
            default:
                return 0;
        }
    }
    /**
     * The same mapping for the status the older RTC live stream reports: good is well, poor is
     * bad, disconnected is disconnected, and anything else (or null) is the initial state.
     */
    public static int getStatusType(AliRtcLiveStreamConstants.AliRtcLiveStreamNetworkStatus status) {
        // Null is handled up front because a switch on a null enum would throw
        // NullPointerException.
        if (status == null) {
            return NETWORK_STATUS_INIT;
        }
        switch (status) {
            case Network_Good:
                return NETWORK_STATUS_WELL;
            case Network_Poor:
                return NETWORK_STATUS_BAD;
            case Network_Disconnected:
                return NETWORK_STATUS_DISCONNECTED;
            default:
                return NETWORK_STATUS_INIT;
        }
    }
}
