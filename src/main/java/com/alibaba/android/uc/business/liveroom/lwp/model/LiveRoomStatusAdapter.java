/*
 * Static helpers that turn a raw status code plus a start time into one int status, and test such
 * ints against fixed values. Each method first asks AndroidInstantRuntime.support about $ipChange
 * with its own string id; if that returns true, the arguments go to ipc$dispatch and its boxed
 * result is returned in place of the body.
 */
package com.alibaba.android.uc.business.liveroom.lwp.model;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

@LiveRoomStatus
public final class LiveRoomStatusAdapter {
    private static transient IpChange $ipChange;
    /**
     * Same value that adapt returns while the clock is still before start, and the value
     * isPreStatus accepts.
     */
    public static final int LIVE_STATUS_DEFAULT = 0;

    /**
     * Private and empty, so the class is reached only through its static methods.
     */
    private LiveRoomStatusAdapter() {
    }

    /**
     * Maps 1 to 4 and keeps 2 and 3 unchanged; any other input, including 0 and negative values,
     * is settled by the clock. Example: adapt(1, 0) returns 4, which isLiveRoomFinalState accepts
     * and canPlayState rejects.
     */
    public static int adapt(int status, long start) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87928")) {
            return (Integer) change.ipc$dispatch("87928", new Object[]{status, start});
        }
        switch (status) {
            case 1:
                return 4;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                // Only a clock strictly earlier than start gives 0; equal or later gives 1, so
                // adapt(0, t) called exactly at time t already returns 1.
                return AndTools.getLwpOrSystemTime() < start ? 0 : 1;
        }
    }

    /**
     * Every value of 2 or more passes, so 2, 3 and the 4 from adapt are all final, while 0 and 1
     * are not.
     */
    public static boolean isLiveRoomFinalState(int status) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87934")) {
            return (Boolean) change.ipc$dispatch("87934", new Object[]{status});
        }
        return status >= 2;
    }

    public static boolean isGuideStatus(int status) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87933")) {
            return (Boolean) change.ipc$dispatch("87933", new Object[]{status});
        }
        return status == 0;
    }

    public static boolean isLivingStatus(int status) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87935")) {
            return (Boolean) change.ipc$dispatch("87935", new Object[]{status});
        }
        return status == 1;
    }

    public static boolean isBackStatus(int status) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87930")) {
            return (Boolean) change.ipc$dispatch("87930", new Object[]{status});
        }
        return status == 3;
    }

    /**
     * canPlayState(4) is false even though isLiveRoomFinalState(4) is true.
     */
    public static boolean canPlayState(int status) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87929")) {
            return (Boolean) change.ipc$dispatch("87929", new Object[]{status});
        }
        return status == 3 || status == 1;
    }

    public static boolean isPreStatus(int status) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87936")) {
            return (Boolean) change.ipc$dispatch("87936", new Object[]{status});
        }
        return status == 0;
    }

    /**
     * Tests a pair, not one value: (0, 1) gives true, while (1, 1) and (0, 3) give false.
     */
    public static boolean isFromPreToLivingStatus(int status, int targetStatus) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87932")) {
            return (Boolean) change.ipc$dispatch("87932", new Object[]{status, targetStatus});
        }
        return status == 0 && targetStatus == 1;
    }

    public static boolean isToEndStatus(int status) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87937")) {
            return (Boolean) change.ipc$dispatch("87937", new Object[]{status});
        }
        return status == 2;
    }

    /**
     * Same test as isToEndStatus, so 3 and 4 fail here even though isLiveRoomFinalState accepts
     * them.
     */
    public static boolean isEndStatus(int status) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87931")) {
            return (Boolean) change.ipc$dispatch("87931", new Object[]{status});
        }
        return status == 2;
    }
}
