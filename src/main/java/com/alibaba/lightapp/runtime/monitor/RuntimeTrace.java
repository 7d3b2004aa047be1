/*
 * Formats runtime trace lines, writes them to RLog, and gives each page URL a short trace id. A
 * URL can be registered with an explicit id in a small LRU map. traceId returns that id, or an MD5
 * of the URL when none is held, so lines for one URL share an id even without registration.
 * formatJsapiReq embeds this id in its description of a JS API request, so registerTraceId must
 * run first if the registered id should appear there. Each public method first offers the call to
 * $ipChange and runs its own body only when that is declined.
 */
package com.alibaba.lightapp.runtime.monitor;

import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.io.Md5Utils;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.rlog.RLog;

public class RuntimeTrace {

    private static transient IpChange $ipChange;

    /**
     * Holds at most 10 url-to-id pairs. Adding an eleventh drops the least recently used pair,
     * after which traceId falls back to the MD5 for that URL.
     */
    private static final LruCache<String, String> traceIdRef = new LruCache<>(10);

    public static final String TRACE_MODULE_DATA = "runtimeData";

    public static final String TRACE_MODULE_HPM = "hpm";
    public static final String TRACE_MODULE_JSAPI = "JsApi";
    public static final String TRACE_MODULE_RESOURCE = "Resource";
    public static final String TRACE_MODULE_AUTH = "RuntimeAuth";
    public static final String TRACE_SAFE_TUNNEL = "safeTunnel";
    public static final String TRACE_MODULE_RUNTIME_START = "RuntimeStart";
    public static final String TRACE_MODULE_H5 = "H5";
    public final static String TRACE_MODULE_UC_CORE     = "UCCore";
    public static final String TRACE_MODULE_NET_INSPECT = "NetInspect";
    public static final String TRACE_MODULE_LWP = "lwp";
    public static final String TRACE_MODULE_LIVE = "live";
    public static final String TRACE_MODULE_RUNTIME_CONFIG = "RuntimeConfig";
    public static final String TRACE_WEB_CONFIG = "WebConfig";
    public static final String TRACE_MODULE_CONFIG = "JsConfig";
    public static final String TRACE_MODULE_EXCEPTION = "WebException";
    public static final String TRACE_MODULE_UIC_DD = "uicdd";
    public static final String TRACE_MODULE_UIC_SDK = "uicsdk";

    public static String formatJsapiReq(ActionRequest request) {
        // When AndroidInstantRuntime.support accepts this key, the call goes to $ipChange and its
        // result is returned instead of running the body below.
        if (AndroidInstantRuntime.support($ipChange, "62053")) {
            return (String) $ipChange.ipc$dispatch("62053", new Object[]{request});
        }
        // A null request yields the literal text null rather than an exception.
        if (null == request) {
            return "null";
        }
        String validateStr = "";
        try {
            // The result reads ActionRequest{service=..., action=..., trace=..., callbackId=...,
            // fromType=..., appInfo=...}. The trace part comes from traceId(request.url), and a
            // null appInfo is written as nothing. If building throws, AssertUtil.fail is told and
            // the empty initial value is returned.
            validateStr = StringUtils.getAppendString("ActionRequest{",
                    "service=", request.service,
                    ", action=", request.action,
                    ", trace=", traceId(request.url),
                    ", callbackId=", request.callbackId,
                    ", fromType=", String.valueOf(request.fromType),
                    ", appInfo=", request.appInfo != null ? request.appInfo.toString() : "",
                    "}");
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
        return validateStr;
    }

    public static void registerTraceId(String url, String traceId) {
        if (AndroidInstantRuntime.support($ipChange, "62059")) {
            $ipChange.ipc$dispatch("62059", new Object[]{url, traceId});
            return;
        }
        // Both url and id must be non-empty, and a repeated url overwrites its earlier id.
        // Otherwise nothing is stored and AssertUtil.fail reports the bad input.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(traceId)) {
            traceIdRef.put(url, traceId);
            return;
        }

        AssertUtil.fail("url is empty,trace id error");
    }

    public static void removeTraceId(String url) {
        if (AndroidInstantRuntime.support($ipChange, "62066")) {
            $ipChange.ipc$dispatch("62066", new Object[]{url});
            return;
        }
        // An empty or null url leaves the map untouched.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        traceIdRef.remove(url);
    }

    public static void trace(String module, String url, String desc, Object... args) {
        if (AndroidInstantRuntime.support($ipChange, "62069")) {
            $ipChange.ipc$dispatch("62069", new Object[]{module, url, desc, args});
            return;
        }
        // The detail text is url=<url> followed by each arg, each ending in a space. For url a and
        // args 1 and x it is "url=a 1 x ". A null url drops the url part, but an empty one still
        // writes "url= ".
        DDStringBuilder strBuilder = DDStringBuilderProxy.getDDStringBuilder();
        if (url != null) {
            strBuilder.append("url=").append(url);
            strBuilder.append(" ");
        }
        for (Object obj : args) {
            strBuilder.append(obj);
            strBuilder.append(" ");
        }
        RLog.i(module, desc, strBuilder.toString());
    }

    public static String traceId(String url) {
        if (AndroidInstantRuntime.support($ipChange, "62078")) {
            return (String) $ipChange.ipc$dispatch("62078", new Object[]{url});
        }
        // Returns the literal null for an empty URL, and also when the MD5 helper gives back an
        // empty value.
        if (TextUtils.isEmpty(url)) {
            return "null";
        }
        // A registered id wins. Otherwise the id is the MD5 of the whole URL string, so the same
        // unregistered URL always gets the same id.
        String traceId = traceIdRef.get(url);
        if (TextUtils.isEmpty(traceId)) {
            traceId = Md5Utils.getMD5(url);
        }
        return TextUtils.isEmpty(traceId) ? "null" : traceId;
    }
}
