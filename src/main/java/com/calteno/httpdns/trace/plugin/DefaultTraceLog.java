/*
 * Writes trace messages to the library log, but only while the environment is in debug mode.
 */
package com.calteno.httpdns.trace.plugin;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.calteno.httpdns.helper.DnsEnv;
import com.calteno.httpdns.utils.DnsLog;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class DefaultTraceLog implements ITraceLog {
    @Override
    public void trace(String source, String message, String values) {
        if (!DnsEnv.getInstance().isDebug()) {
            return;
        }

        // Values are joined with a dash, e.g. message "resolve" and values "a.com" are logged as
        // "resolve-a.com".
        if (!TextUtils.isEmpty(values)) {
            message = message + "-" + values;
        }
        DnsLog.log(source, message);
    }
}
