/*
 * Groups debugging helpers: a persisted daily limit on robot requests, exceptions thrown only
 * outside release mode, and a stack-trace printer. The throttle keeps a request count and a window
 * start time in preferences, so the limit survives process restarts. Each call to the throttle
 * both checks and consumes one slot.
 */
package com.alibaba.android.dingtalkbase.tools;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.bizframework.ipc.IPC;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.doraemon.Doraemon;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class DebugTools {
    private static transient IpChange $ipChange;

    private static final String PREF_ROBOT_REQUEST_COUNT               = "pref_robot_request_count";

    private static final String PREF_LAST_ROBOT_REQUEST_RESET_TIMESTAMP = "pref_last_robot_request_reset_timestamp";

    private static final long ONE_DAY_IN_MILLISECONDS                  = 86400000;          // 1 * 24 * 60
                                                                                             // * 60 * 1000

    public static boolean checkRobotRequestThrottle() {
        IpChange $ipChange = DebugTools.$ipChange;
        if(AndroidInstantRuntime.support($ipChange,"50769")){
            return (Boolean) $ipChange.ipc$dispatch("50769",new Object[0]);


        }
        // The window starts at the first call after the previous window expired, not at midnight.
        // A call made more than 86400000 ms after the stored start resets the count to 1, and that
        // call itself is counted.
        long lastResetTimestamp = PreferenceUtils.getLong(DingtalkBase.getInstance().getApplication(),
                PREF_LAST_ROBOT_REQUEST_RESET_TIMESTAMP);
        long now = AndTools.getLwpOrSystemTime();
        if (now > lastResetTimestamp + ONE_DAY_IN_MILLISECONDS) { // reset after 24 hours
            PreferenceUtils.setLong(DingtalkBase.getInstance().getApplication(), PREF_LAST_ROBOT_REQUEST_RESET_TIMESTAMP, now);
            PreferenceUtils.setInt(DingtalkBase.getInstance().getApplication(), PREF_ROBOT_REQUEST_COUNT, 1);
            return true;
        } else {
            int currentCount = PreferenceUtils.getInt(DingtalkBase.getInstance().getApplication(), PREF_ROBOT_REQUEST_COUNT);
            // Trace: after a reset the count is 1. Calls that see 1 through 99 store 2 through 100
            // and pass, so 100 calls pass per window. The next call sees 100 and is refused
            // without changing the count.
            if (currentCount >= 100) { // at most 100 requests per day
                IPC.trace("checkRobotRequestThrottle: exceed throttle", false);
                return false;
            } else {
                PreferenceUtils.setInt(DingtalkBase.getInstance().getApplication(), PREF_ROBOT_REQUEST_COUNT, currentCount + 1);
                return true;
            }
        }
    }

    public static void printErrorToRobot(final String threadName, final String errorMessage) {
        IpChange $ipChange = DebugTools.$ipChange;
        if(AndroidInstantRuntime.support($ipChange,"50772")){
            $ipChange.ipc$dispatch("50772",new Object[]{threadName,errorMessage});
        }
    }

    /**
     * 只有在非release下才抛出这个exception
     */
    public static void throwExceptionInNonRelease(Throwable e) {
        IpChange $ipChange = DebugTools.$ipChange;
        if(AndroidInstantRuntime.support($ipChange,"50778")){
            $ipChange.ipc$dispatch("50778",new Object[]{e});
            return;
        }
        // Outside release mode the cause is wrapped in an unchecked RuntimeException, so callers
        // need not declare it. In release mode the call returns silently and the error is dropped.
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 只有在非release下才抛出这个exception
     */
    public static void throwExceptionInNonRelease(String msg) {
        IpChange $ipChange = DebugTools.$ipChange;
        if(AndroidInstantRuntime.support($ipChange,"50900")){
            $ipChange.ipc$dispatch("50900",new Object[]{msg});
            return;
        }
        // Same rule as the Throwable overload, carrying a message instead of a cause.
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
            throw new RuntimeException(msg);
        }
    }

    public static void printStackTrace() {
        IpChange $ipChange = DebugTools.$ipChange;
        if(AndroidInstantRuntime.support($ipChange,"50775")){
            $ipChange.ipc$dispatch("50775",new Object[]{});
            return ;
        }
        // This exception is never thrown. It is built only to capture the current call stack and
        // print it to standard error, with its message marking where the trace begins.
        RuntimeException message = new RuntimeException(">>>>> Stack trace begins HERE <<<<<");
        message.fillInStackTrace();
        message.printStackTrace();
    }
}
