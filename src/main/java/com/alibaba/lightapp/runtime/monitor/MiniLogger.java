/*
 * Writes tagged log lines and alarms for mini-app code. Every log method ends in trace, which
 * joins the tag and arguments into one line and hands it to TraceUtils.trace under a module name.
 * The traceX methods fix that module to one of the private constants and pass arguments on
 * unchanged. The log, error and event methods first flatten nested argument arrays, and they
 * either pick a public mini_log_* module or take one from the caller. vipAlarm instead sends a
 * WKAlarm through the AnalyticsService obtained from IMEngine. When AndroidInstantRuntime.support
 * accepts a key here, the method returns without doing anything.
 */
package com.alibaba.lightapp.runtime.monitor;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.analytics.AnalyticsService;
import com.alibaba.wukong.analytics.WKAlarm;
import com.alibaba.wukong.im.IMEngine;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;

public class MiniLogger {
    private static transient IpChange $ipChange;
    private static final String MINI_MODULE_NAME = "MINI";
    private static final String MODULE_API = "mini_api";
    private static final String MODULE_APP = "mini_app";
    private static final String MODULE_CORE = "mini_core";
    private static final String MODULE_DATA = "mini_data";
    private static final String MODULE_DEBUG = "mini_debug";
    public static final String MODULE_LOG_BEHAVIOR = "mini_log_behavior";
    public static final String MODULE_LOG_EXCEPTION = "mini_log_exception";
    public static final String MODULE_LOG_MONITOR = "mini_log_monitor";
    public static final String MODULE_LOG_PERFORMANCE = "mini_log_performance";
    public static final String MODULE_LOG_REMOTE = "mini_log_remote";
    private static final String MODULE_MAIN = "mini_main";
    private static final String MODULE_PERF = "mini_perf";
    public static final String MODULE_SDK_LOG = "mini_log_sdk";
    private static final String MODULE_TASK = "mini_task";
    private static final String TAG = "MiniLogger";
    private static final int VIP_MINI_FAIL = 2102;

    public MiniLogger() {
    }

    /**
     * Builds "tag=<tag> " followed by each argument and a space, so trace("mini_api", "T", "a", 1)
     * sends "tag=T a 1 " with the trailing space kept. Any failure, including a null args array,
     * is caught and printed, so logging never throws to the caller.
     */
    public static void trace(String module, String tag, Object... args) {
        IpChange ipc = $ipChange;
        if (!AndroidInstantRuntime.support(ipc, "61148")) {
            try {
                DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
                builder.append("tag=").append(tag).append(" ");
                Object[] values = args;
                int count = args.length;

                for(int i = 0; i < count; ++i) {
                    Object s = values[i];
                    builder.append(s).append(" ");
                }

                String content = builder.toString();
                TraceUtils.trace(module, tag, content);
                StringUtils.getAppendString("module=", module, ", ", content);
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Each traceX method passes its arguments on unchanged. An array given among several arguments
     * is therefore appended as one object, not element by element.
     */
    public static void traceApi(String tag, Object... args) {
        IpChange ipc = $ipChange;
        if (!AndroidInstantRuntime.support(ipc, "61156")) {
            trace("mini_api", tag, args);
        }
    }

    public static void traceApp(String tag, Object... args) {
        IpChange ipc = $ipChange;
        if (!AndroidInstantRuntime.support(ipc, "61160")) {
            trace("mini_app", tag, args);
        }
    }

    public static void traceCore(String tag, Object... args) {
        IpChange ipc = $ipChange;
        if (!AndroidInstantRuntime.support(ipc, "61164")) {
            trace("mini_core", tag, args);
        }
    }

    public static void traceData(String tag, Object... args) {
        IpChange ipc = $ipChange;
        if (!AndroidInstantRuntime.support(ipc, "61168")) {
            trace("mini_data", tag, args);
        }
    }

    public static void traceDebug(String tag, Object... args) {
        IpChange ipc = $ipChange;
        if (!AndroidInstantRuntime.support(ipc, "61171")) {
            trace("mini_debug", tag, args);
        }
    }

    public static void traceMain(String tag, Object... args) {
        IpChange ipc = $ipChange;
        if (!AndroidInstantRuntime.support(ipc, "61174")) {
            trace("mini_main", tag, args);
        }
    }

    public static void tracePerf(String tag, Object... args) {
        IpChange ipc = $ipChange;
        if (!AndroidInstantRuntime.support(ipc, "61177")) {
            trace("mini_perf", tag, args);
        }
    }

    public static void traceSDKLog(String tag, Object... args) {
        IpChange ipc = $ipChange;
        if (!AndroidInstantRuntime.support(ipc, "61182")) {
            trace("mini_log_sdk", tag, args);
        }
    }

    public static void traceTask(String tag, Object... args) {
        IpChange ipc = $ipChange;
        if (!AndroidInstantRuntime.support(ipc, "61187")) {
            trace("mini_task", tag, args);
        }
    }

    /**
     * Sends one alarm with module "MINI" and subtype 2102, the value of VIP_MINI_FAIL. desc and
     * extra are passed as given, with no null check.
     */
    public static void vipAlarm(String desc, Map<String, String> extra) {
        IpChange ipc = $ipChange;
        if (!AndroidInstantRuntime.support(ipc, "61188")) {
            WKAlarm alarm = new WKAlarm();
            alarm.moduleName = "MINI";
            alarm.subtype = 2102;
            alarm.desc = desc;
            alarm.extra = extra;
            IMEngine.getIMService(AnalyticsService.class).alarm(alarm);
        }
    }

    /**
     * Expands one level only: each Object[] argument is replaced by its elements, so flatten("a",
     * new Object[]{1, 2}) gives ["a", 1, 2]. Deeper arrays and primitive arrays such as int[] stay
     * single elements, and a null args array gives an empty array.
     */
    private static Object[] flatten(Object... args) {
        if (args == null) {
            return new Object[0];
        }
        java.util.List<Object> out = new java.util.ArrayList<>();
        for (Object arg : args) {
            if (arg instanceof Object[]) {
                out.addAll(java.util.Arrays.asList((Object[]) arg));
            } else {
                out.add(arg);
            }
        }
        return out.toArray();
    }

    /**
     * Plain log lines of the mini-app plugins (module mini_log); nested argument arrays are
     * written element by element.
     */
    public static void log(String tag, Object... args) {
        trace(MODULE_LOG_BEHAVIOR, tag, flatten(args));
    }

    /**
     * Identical to log; in the same way logWithModule matches logModule and logError matches
     * error.
     */
    public static void logArgs(String tag, Object... args) {
        trace(MODULE_LOG_BEHAVIOR, tag, flatten(args));
    }

    /**
     * The module comes from the caller and may be any string, not just one of the constants above.
     */
    public static void logModule(String module, String tag, Object... args) {
        trace(module, tag, flatten(args));
    }

    public static void logWithModule(String module, String tag, Object... args) {
        trace(module, tag, flatten(args));
    }

    /**
     * The event name serves as the tag, and the line goes under mini_log_monitor.
     */
    public static void logEvent(String event, Object... args) {
        trace(MODULE_LOG_MONITOR, event, flatten(args));
    }

    /**
     * Writes under mini_log_exception with the arguments flattened one level.
     */
    public static void error(String tag, Object... args) {
        trace(MODULE_LOG_EXCEPTION, tag, flatten(args));
    }

    public static void logError(String tag, Object... args) {
        trace(MODULE_LOG_EXCEPTION, tag, flatten(args));
    }
}
