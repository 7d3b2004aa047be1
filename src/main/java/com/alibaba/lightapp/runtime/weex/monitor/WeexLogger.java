/*
 * Sorts log lines into named modules: each public traceX wrapper passes its fixed module string to
 * trace, which joins the tag and every message element into one space-separated line and hands it
 * to LogWriter together with the module and tag. Anything thrown while building or writing the
 * line is caught and printed, so a logging call never throws to its caller.
 */
package com.alibaba.lightapp.runtime.weex.monitor;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import unnamed.LogWriter;
import unnamed.StringUtils2;

public class WeexLogger {
    private final static String TAG = "WeexLogger";
    /**
     * Public, unlike the other module names, so code outside this class can pass it to trace
     * directly.
     */
    public final static String MODULE_SDK_LOG = "weex_log_sdk";

    private final static String MODULE_MAIN = "weex_main";
    private final static String MODULE_CORE = "weex_core";
    private final static String MODULE_APP = "weex_app";
    private final static String MODULE_TASK = "weex_task";
    private final static String MODULE_PERF = "weex_perf";
    private final static String MODULE_DATA = "weex_data";
    private final static String MODULE_API = "weex_api";
    private final static String MODULE_DEBUG = "weex_debug";
    private final static String MODULE_NET = "weex_net";


    public static void traceMain(String tag, Object... message) {
        trace(MODULE_MAIN, tag, message);
    }

    public static void traceCore(String tag, Object... message) {
        trace(MODULE_CORE, tag, message);
    }

    public static void traceApp(String tag, Object... message) {
        trace(MODULE_APP, tag, message);
    }

    public static void traceTask(String tag, Object... message) {
        trace(MODULE_TASK, tag, message);
    }

    public static void tracePerf(String tag, Object... message) {
        trace(MODULE_PERF, tag, message);
    }

    public static void traceData(String tag, Object... message) {
        trace(MODULE_DATA, tag, message);
    }

    public static void traceApi(String tag, Object... message) {
        trace(MODULE_API, tag, message);
    }

    public static void traceDebug(String tag, Object... message) {
        trace(MODULE_DEBUG, tag, message);
    }
    public static void traceSDKLog(String tag, Object... message) {
        trace(MODULE_SDK_LOG, tag, message);
    }

    public static void traceNet(String tag, Object... message){
        trace(MODULE_NET, tag, message);
    }
    /**
     * For example, trace("weex_net", "T", "a", 1) builds "tag=T a 1 ", with a space after every
     * element, including the last one; a call with no message elements gives "tag=T ".
     */
    public static void trace(String module, String tag, Object... message) {
        try {
            DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
            sb.append("tag=");
            sb.append(tag);
            sb.append(" ");
            // If a caller passes a null array instead of varargs, this loop throws
            // NullPointerException, which the catch below absorbs.
            for (Object temp : message) {
                sb.append(temp);
                sb.append(" ");
            }
            String value = sb.toString();
            LogWriter.write(module, tag, value);
            StringUtils2.concat("module=", module, ", ", value);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
