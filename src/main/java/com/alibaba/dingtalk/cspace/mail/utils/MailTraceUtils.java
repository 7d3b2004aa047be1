/*
 * Formats mail-module diagnostics into strings and sends every one of them to TraceUtils under the
 * "CMail" category with an empty second argument. The overloads all funnel into trace(String).
 * Error variants first go through getTraceDescription to build a bracketed record, click variants
 * flatten an argument map, and email variants Base64-encode the address before logging.
 */
package com.alibaba.dingtalk.cspace.mail.utils;

import android.text.TextUtils;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.utils.Base64;
import com.alibaba.alimei.framework.utils.CommonUtils;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.HashSet;
import java.util.Map;

public class MailTraceUtils {
    private static final HashSet<String> tagSet;

    static {
        tagSet = new HashSet<String>();
    }

    private static String mapToString(Map<String, String> args) {
        // Null and empty maps both render as "NULL". Otherwise {a=1, b=2} renders as "a:1;b:2;",
        // in the map's iteration order.
        if (args == null || args.isEmpty()) {
            return "NULL";
        }

        final DDStringBuilder ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
        for (String key : args.keySet()) {
            ddStringBuilder.append(key).append(":").append(args.get(key)).append(";");
        }
        return ddStringBuilder.toString();
    }

    public static String getAlimeiSdkExceptionMsg(AlimeiSdkException e) {
        return getTraceDescription(e);
    }

    public static String getTraceDescription(final String method, final String errorCode,
                                             final String errorMsg, final Throwable t) {
        DDStringBuilder description = new DDStringBuilder();
        description.append("[Method:").append(method);
        // Null or empty codes and messages are left out, so getTraceDescription("save", null,
        // "timeout", null) yields "[Method:save ErrorMsg:timeout]".
        if (!TextUtils.isEmpty(errorCode)) {
            description.append(" ErrorCode:").append(errorCode);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            description.append(" ErrorMsg:").append(errorMsg);
        }
        if (t != null) {
            description.append(" Exception:").append(t.toString());
        }
        description.append("]");
        return description.toString();
    }

    public static void trace(String desc) {
        TraceUtils.trace("CMail", "", desc);
    }

    public static void traceClick(String src, Map<String, String> args) {
        trace(StringUtils.getAppendString("ctrlClicked:", src, ", args:", mapToString(args)));
    }

    public static void traceEmail(String method, String email) {
        // The address is Base64-encoded rather than written as plain text. A null address is first
        // turned into the literal "null" and then encoded.
        trace(StringUtils.getAppendString("method:", method, ", email:",
                Base64.encode(email == null ? "null" : email)));
    }

    public static void trace(String tag, String desc) {
        trace(StringUtils.getAppendString("tag:", tag, ", desc:", desc));
    }

    public static void traceClick(String src) {
        traceClick(src, null);
    }

    public static void trace(String tag, String desc, ApiEventListener listener) {
        // Only whether a listener was supplied is recorded, nothing about the listener itself.
        trace(StringUtils.getAppendString("tag:", tag, ", desc:", desc,
                listener == null ? ", listener is null" : ", listener is not null"));
    }

    public static void trace(String method, String errorCode, String errorMsg, Throwable t) {
        trace(getTraceDescription(method, errorCode, errorMsg, t));
    }

    public static void trace(String method, String errorCode, String errorMsg) {
        trace(method, errorCode, errorMsg, null);
    }

    public static String getTraceDescription(AlimeiSdkException exception) {
        if (exception == null) {
            return "UNKNOWN ERROR!";
        }

        DDStringBuilder desc = new DDStringBuilder();
        // Puts the exception's message and its full stack trace text inside one bracketed record.
        desc.append("[AlimeiSdkException:").append(exception.getErrorMsg())
                .append("stacktrace:").append(CommonUtils.getStackTrace(exception)).append("]");

        return desc.toString();
    }

    public static void trace(String method, AlimeiSdkException exception) {
        // The whole exception record, stack trace included, becomes the ErrorMsg field, so the
        // output nests one bracketed record inside another. A null exception gives ErrorMsg
        // "UNKNOWN ERROR!".
        trace(method, null, getAlimeiSdkExceptionMsg(exception), null);
    }

    public static void trace(String method, Exception exception) {
        // Only the message is logged here, with no stack trace. A null exception logs
        // "ErrorMsg:null", while a null message drops the ErrorMsg field entirely.
        trace(method, null, exception == null ? "null" : exception.getMessage(), null);
    }
}
