/*
 * Singleton facade that forwards its alarm and statistics calls to one installed
 * AnalyticsServiceListener, such as AnalyticsServiceImpl. Each forwarding method first checks the
 * $ipChange hook and then calls requireListener. Because of that, setAnalyticsServiceListener must
 * run before any such call, or the call throws NullPointerException. Alarms come in a
 * String/int/Map form and a WKAlarm form, and the consent flag and VIP status are read through the
 * same listener.
 */
package com.alibaba.wukong.analytics;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;
import java.util.Objects;

public class AnalyticsService {

    // singleton
    public static AnalyticsService sInstance = new AnalyticsService();
    /**
     * Target of every forwarding method below; it stays null until setAnalyticsServiceListener
     * assigns it.
     */
    public AnalyticsServiceListener mAnalyticsServiceListener;


    /**
     * Carries the same four module-name values as AnalyticsServiceModuleType. It is a non-static
     * inner class, but its members are compile-time constants, so they are read without an
     * instance.
     */
    public class ModuleType {
        public static final String MODULE_BASE = "base";
        public static final String MODULE_AUTH = "auth";
        public static final String MODULE_IM = "im";
        public static final String MODULE_SYNC = "sync";
    }

    /**
     * Static hook slot checked at the top of each method. When AndroidInstantRuntime.support
     * accepts it for that method's key, the arguments (primitives boxed) go to ipc$dispatch and
     * the local body is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * Throws NullPointerException with a fixed message when no listener is installed. Callers
     * dereference mAnalyticsServiceListener only after this returns normally.
     */
    private void requireListener() {
        if (AndroidInstantRuntime.support($ipChange, "4078")) {
            $ipChange.ipc$dispatch("4078", new Object[]{this});
            return;
        }
        Objects.requireNonNull(mAnalyticsServiceListener, "mAnalyticsServiceListener is null.");
    }


    /**
     * Only returns the eagerly created instance. sInstance is public and non-final, so code that
     * reassigns it changes what this returns.
     */
    public static synchronized AnalyticsService getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "4149")) {
            return (AnalyticsService) $ipChange.ipc$dispatch("4149", new Object[0]);
        }
        return sInstance;
    }


    /**
     * Passes the three values on unchanged; AnalyticsServiceImpl wraps them in a WKAlarm before
     * validating.
     */
    @Deprecated
    public void alarm(String moduleName, int alarmType, Map<String, String> reason) {
        if (AndroidInstantRuntime.support($ipChange, "3641")) {
            $ipChange.ipc$dispatch("3641", new Object[]{this, moduleName, new Integer(alarmType), reason});
            return;
        }
        requireListener();
        mAnalyticsServiceListener.alarm(moduleName, alarmType, reason);
    }

    @Deprecated
    public void alarmDirect(String moduleName, int alarmType, Map<String, String> reason) {
        if (AndroidInstantRuntime.support($ipChange, "3869")) {
            $ipChange.ipc$dispatch("3869", new Object[]{this, moduleName, new Integer(alarmType), reason});
            return;
        }
        requireListener();
        mAnalyticsServiceListener.alarmDirect(moduleName, alarmType, reason);
    }

    public void alarmForAll(WKAlarm alarm) {
        if (AndroidInstantRuntime.support($ipChange, "3982")) {
            $ipChange.ipc$dispatch("3982", new Object[]{this, alarm});
            return;
        }
        requireListener();
        mAnalyticsServiceListener.alarmForAll(alarm);
    }


    /**
     * whether current user's statistics is allowed
     */
    public boolean allowUsageStatistics() {
        // The answer comes entirely from the listener; there is no local default here.
        if (AndroidInstantRuntime.support($ipChange, "4013")) {
            return ((Boolean) $ipChange.ipc$dispatch("4013", new Object[]{this})).booleanValue();
        }
        requireListener();
        return mAnalyticsServiceListener.allowUsageStatistics();
    }


    public boolean isVIPUser() {
        if (AndroidInstantRuntime.support($ipChange, "4215")) {
            return ((Boolean) $ipChange.ipc$dispatch("4215", new Object[]{this})).booleanValue();
        }
        requireListener();
        return mAnalyticsServiceListener.isVIPUser();
    }

    /**
     * sets whether current user's statistics is allowed
     *
     * @param allow true to allow, false to disallow
     */
    public void setAllowUsageStatistics(boolean allow) {
        if (AndroidInstantRuntime.support($ipChange, "4285")) {
            $ipChange.ipc$dispatch("4285", new Object[]{this, new Boolean(allow)});
            return;
        }
        requireListener();
        mAnalyticsServiceListener.setAllowUsageStatistics(allow);
    }

    /**
     * Replaces the listener with no null check; installing null makes later forwarding calls throw
     * from requireListener.
     */
    public void setAnalyticsServiceListener(AnalyticsServiceListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "4356")) {
            $ipChange.ipc$dispatch("4356", new Object[]{this, listener});
            return;
        }
        mAnalyticsServiceListener = listener;
    }

    /**
     * A null alarm is passed on as is; AnalyticsServiceImpl returns early on null.
     */
    public void alarm(WKAlarm alarm) {
        if (AndroidInstantRuntime.support($ipChange, "3801")) {
            $ipChange.ipc$dispatch("3801", new Object[]{this, alarm});
            return;
        }
        requireListener();
        mAnalyticsServiceListener.alarm(alarm);
    }

    @Deprecated
    public void alarmDirect(WKAlarm alarm) {
        if (AndroidInstantRuntime.support($ipChange, "3913")) {
            $ipChange.ipc$dispatch("3913", new Object[]{this, alarm});
            return;
        }
        requireListener();
        mAnalyticsServiceListener.alarmDirect(alarm);
    }
}
