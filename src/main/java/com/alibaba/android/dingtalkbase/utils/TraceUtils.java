/*
 * Writes one log line into a named trace taken from Doraemon's "TRACE" artifact, filed under a
 * path of the current user id and a category. Each write opens the trace with getTrace, logs one
 * error-level line prefixed with the trace names, and ends the trace in a finally block, so it is
 * ended even if logging throws. The three-argument trace goes through BufferTraceUtils when the
 * static traceOpt flag set by setTraceOpt is true. Otherwise it writes at once with the log shown.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.BaseDDContext;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.trace.DefaultTrace;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.trace.Trace;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.io.File;

/**
 * 钉钉trace工具类
 */
@Deprecated
public class TraceUtils {

    @Deprecated
    public static void trace(String customId, String data) {
        final IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "60564")) {
            ipChange$.ipc$dispatch("60564", new Object[]{customId, data});
            return;
        }
        // Only customId is checked. A null data still produces output, written as the text "null"
        // after the prefix.
        if(TextUtils.isEmpty(customId)) {
            return;
        }
        String output = "[" + customId  + "]" + data;
        Trace mTrace = null;
        try {
            // customId serves as both the category and the trace id.
            mTrace = getTrace(customId, customId);
            if (mTrace != null && !TextUtils.isEmpty(output)) {
                mTrace.error(output);
            }
        } finally {
            if(mTrace != null)
                mTrace.endTrace();
        }
    }

    public static void trace(String trace, String subTrace, String msg) {
        final IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "60562")) {
            ipChange$.ipc$dispatch("60562", new Object[]{trace, subTrace, msg});
            return;
        }
        // traceOpt starts false, so writes are immediate until setTraceOpt(true) is called.
        if (traceOpt) {
            BufferTraceUtils.trace(trace, subTrace, msg);
        } else {
            traceImmediately(trace, subTrace, true, msg);
        }
    }

    public static void traceImmediately(String trace, String subTrace, boolean showLog, String msg){
        final IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "60576")) {
            ipChange$.ipc$dispatch("60576", new Object[]{trace, subTrace, showLog, msg});
            return;
        }
        // Only trace is checked. A null subTrace shows up as "null" inside the prefix, e.g.
        // "[im-null]msg".
        if(TextUtils.isEmpty(trace)) {
            return;
        }
        // For example, trace "im", subTrace "send" and msg "ok" give "[im-send]ok".
        String output = "["+trace+"-"+subTrace+"]" + msg;
        Trace mTrace = null;
        try {
            mTrace = getTrace(trace, subTrace);
            if (mTrace != null && !TextUtils.isEmpty(output)) {
                mTrace.error(showLog, output);
            }
        } finally {
            if(mTrace != null)
                mTrace.endTrace();
        }
    }

    public static Trace getTrace(String category, String traceId) {
        final IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "60555")) {
            return (Trace)ipChange$.ipc$dispatch("60555", new Object[]{category, traceId});
        }
        // Without an initialised Doraemon context, this reports through AssertUtil.fail and, if
        // that returns, hands back a DefaultTrace so callers still get an object.
        if (Doraemon.sContext == null) {
            AssertUtil.fail("please call Doraemon init method first");
            return ensureTrace(null);
        }
        Trace trace = (Trace) Doraemon.getArtifact("TRACE");
        BaseDDContext context = DingtalkBase.getInstance().getBaseDDContext();
        // Without a BaseDDContext the user part is "0". For example, uid 123 and category "im"
        // give the path "123/im" when the separator is "/".
        String currentUid = context != null ? String.valueOf(context.getCurrentUid()) : "0";
        // If the artifact is absent, null is returned without being wrapped, which is why the
        // callers check for null.
        if (trace != null) {
            trace.startTrace(traceId, currentUid + File.separator + category);
        }

        return trace;
    }

    @Deprecated
    public static Trace getTrace(String traceId) {
        final IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "60550")) {
            return (Trace)ipChange$.ipc$dispatch("60550", new Object[]{traceId});
        }
        if (Doraemon.sContext == null) {
            AssertUtil.fail("please call Doraemon init method first");
            return ensureTrace(null);
        }
        Trace trace = (Trace) Doraemon.getArtifact("TRACE");
        String currentUid = String.valueOf(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid());
        if (trace != null) {
            // This variant always uses the fixed category "default".
            trace.startTrace(traceId, currentUid + File.separator + "default");
        }

        return trace;
    }

    private static Trace ensureTrace(Trace origin) {
        final IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "60567")) {
            return (Trace)ipChange$.ipc$dispatch("60567", new Object[]{origin});
        }
        return origin == null ? new DefaultTrace() : origin;
    }

    public static void setTraceOpt(Boolean traceOpt) {
        final IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "60559")) {
            ipChange$.ipc$dispatch("60559", new Object[]{traceOpt});
            return;
        }
        // The Boolean is unboxed into the primitive field, so a null argument throws
        // NullPointerException.
        TraceUtils.traceOpt = traceOpt;
    }

    private static transient /* synthetic */ IpChange $ipChange;

    private static boolean traceOpt;
}
