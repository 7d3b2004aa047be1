/*
 * Times LWP connection attempts and reports them, and also reports pings, to Seer's monitor
 * tracker through a pair of static monitor objects shared by all callers. start records the start
 * time, the attempt key and the app, master, network and network-type states. end, given the same
 * key, computes the elapsed time, reports it through reportConnect and clears the timing state
 * with reset. Pings follow the same shape: startPing captures app and network state, then
 * monitorPing adds outcome, type and cost and reports. Every event is also written to RLog through
 * log when the trace switch in the "net_lwp" config namespace allows it.
 */
package com.alibaba.android.rimet.adapter.lwp.monitor;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.doraemon.utils.NetworkUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.android.Foreground;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.rlog.RLog;
import com.calteno.open.seer.adapter.Seer;

public class ConnectStatTools {

    private static transient IpChange $ipChange;

    /**
     * Times come from SystemClock.elapsedRealtime, so the difference is unaffected by wall-clock
     * changes; reset puts both back to 0.
     */
    private static long startTime;
    private static long endTime;

    /**
     * Key of the attempt in progress; a later start replaces it, so only the newest attempt can be
     * ended and reported.
     */
    private static String connectKey;

    public static final String TAG = "LWPNetworkInfo";
    public static final String NAMESPACE_MONITOR_CONFIG = "net_lwp";
    public static final String TRACE_MODULE = "LWPStat";
    public static final String KEY_CONNECT_ENABLE = "connect_monitor_enable";
    public static final String KEY_REQUEST_ENABLE = "uri_monitor_enable";
    public static final String KEY_TRACE_ENABLE = "trace_monitor_enable";
    public static final String KEY_PING_ENABLE = "ping_enable";

    /**
     * Single shared instances reused for every event, so fields set by start or startPing stay
     * until the next call overwrites them.
     */
    private static ConnectMonitor connectMonitor = new ConnectMonitor();
    private static PingMonitor pingMonitor = new PingMonitor();

    private static void reportConnect(boolean isSuccess, double costTime) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40506")) {
            change.ipc$dispatch("40506", new Object[]{isSuccess, costTime});
            return;
        }
        try {
            connectMonitor.success = isSuccess ? "1" : "0";
            connectMonitor.costTime = costTime;
            // Worked bucket: 1234 ms gives ceil(12.34) = 13, so level "1300"; exactly 1200 stays
            // "1200"; 30000 ms or more leaves level null.
            if (costTime < 30 * 1000) {
                // round up to the next 100 ms bucket
                int l = (int) (Math.ceil(costTime * 1.0f / 100) * 100);
                connectMonitor.level = String.valueOf(l);
            } else {
                connectMonitor.level = null;
            }

            // The builder reads the shared fields, so the dimensions captured at start are
            // reported together with this outcome.
            ConnectMonitorProxy monitorTarget = ConnectMonitorProxy.Builder.create().setIsSuccess(connectMonitor.success).setIsMaster(connectMonitor.isMaster).setAppState(connectMonitor.appState).setNetType(connectMonitor.netType).setNetState(connectMonitor.netState).setLevel(connectMonitor.level).setCostTime(connectMonitor.costTime).build();
            log(connectMonitor.toString());
            Seer.getMonitorTracker().monitor(monitorTarget);
        } catch (Throwable e) {
            // Any failure while building or sending goes to AssertUtil.fail instead of reaching
            // the caller.
            AssertUtil.fail(e);
        }
    }

    private static void reset() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40560")) {
            change.ipc$dispatch("40560", new Object[0]);
            return;
        }
        endTime = 0;
        startTime = 0;
        connectKey = null;
    }

    public static void end(final String key, final boolean isSuccess) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40484")) {
            change.ipc$dispatch("40484", new Object[]{key, isSuccess});
            return;
        }
        try {
            // TextUtils.equals treats two nulls as equal as well as matching strings; a key that
            // does not match reports nothing and leaves the timing state in place.
            if (TextUtils.equals(key, connectKey)) {
                endTime = SystemClock.elapsedRealtime();
                reportConnect(isSuccess, endTime - startTime);
                // Clearing the key after reporting means a second end with the same non-null key
                // no longer matches.
                reset();
            }
        } catch (Exception e) {
        }
    }

    public static void log(final String msg) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40496")) {
            change.ipc$dispatch("40496", new Object[]{msg});
            return;
        }
        // The switch is read on every call and defaults to true when the dictionary has no value.
        boolean traceEnable = AguaEntry.getInstance().getDictValue(NAMESPACE_MONITOR_CONFIG, KEY_TRACE_ENABLE, Boolean.TRUE).booleanValue();
        if (traceEnable) {
            RLog.i(ConnectStatTools.TRACE_MODULE, ConnectStatTools.TAG, msg);
        }
    }

    public static void monitorPing(boolean isSuccess, boolean isForeQuickPing, long costTime) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40539")) {
            change.ipc$dispatch("40539", new Object[]{isSuccess, isForeQuickPing, costTime});
            return;
        }
        try {
            pingMonitor.success = isSuccess ? "1" : "0";
            pingMonitor.pingType = isForeQuickPing ? "1" : "0";
            pingMonitor.costTime = costTime;
            // Pings use a 20 s ceiling: 250 ms becomes ceil(2.5) = 3, so level "300"; 20000 ms or
            // more gives null.
            if (costTime < 20 * 1000) {
                // round up to the next 100 ms bucket
                int l = (int) (Math.ceil(costTime * 1.0f / 100) * 100);
                pingMonitor.level = String.valueOf(l);
            } else {
                pingMonitor.level = null;
            }

            PingMonitorProxy monitorTarget = PingMonitorProxy.Builder.create().setIsSuccess(pingMonitor.success).setPingType(pingMonitor.pingType).setAppState(pingMonitor.appState).setNetState(pingMonitor.netState).setLevel(pingMonitor.level).setCostTime(pingMonitor.costTime).setForeQuickPing(pingMonitor.isForeQuickPing).build();
            log(pingMonitor.toString());
            Seer.getMonitorTracker().monitor(monitorTarget);
        } catch (Throwable e) {
            AssertUtil.fail(e);
        }
    }

    public static void start(final String key, boolean ismaster) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40565")) {
            change.ipc$dispatch("40565", new Object[]{key, ismaster});
            return;
        }
        try {
            startTime = SystemClock.elapsedRealtime();
            connectKey = key;
            // "0" means foreground and "2" background; pings and LWPNetworkMonitorManager's
            // app_state use the same codes.
            connectMonitor.appState = Foreground.get().isForeground() ? "0" : "2";
            connectMonitor.isMaster = ismaster ? "1" : "0";
            connectMonitor.netState = NetworkUtil.isNetworkConnected() ? "1" : "0";
            // Any network that is not Wi-Fi is labelled "4g".
            connectMonitor.netType = (NetworkUtils.isWifi(Foundation.getApplication().getApplicationContext()) ? "wifi" : "4g");
        } catch (Exception e) {

        }
    }

    public static void startPing(boolean isForeQuickPing) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40581")) {
            change.ipc$dispatch("40581", new Object[]{isForeQuickPing});
            return;
        }
        try {
            pingMonitor.appState = Foreground.get().isForeground() ? "0" : "2";
            pingMonitor.netState = NetworkUtil.isNetworkConnected() ? "1" : "0";
            pingMonitor.isForeQuickPing = isForeQuickPing ? "1" : "0";
        } catch (Exception e) {

        }
    }

}
