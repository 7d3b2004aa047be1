/*
 * Implements TraceLogger by checking a MiniAppLogCustomerControl key per level and then sending
 * the tag and message through one shared filter. verbose discards everything, info uses the "log"
 * key, and print uses the debug ("d") key. Throwable-only overloads log just the throwable's
 * message and skip a null throwable. Overloads taking both a message and a throwable log only the
 * message.
 */
package com.alibaba.lightapp.nebula.provider.proxy;

import com.alibaba.lightapp.nebula.MiniAppLogCustomerControl;
import com.alipay.mobile.common.logging.api.trace.TraceLogger;
import com.calteno.open.rlog.RLog;

public class MiniAppTraceLogProxy implements TraceLogger {
    @Override
    public void verbose(String tag, String message) {
    }

    @Override
    public void info(String tag, String message) {
        if (MiniAppLogCustomerControl.disableMriverTrace("log_close_append")) {
            return;
        }

        log(tag, message);
    }

    @Override
    public void debug(String tag, String message) {
        if (MiniAppLogCustomerControl.disableMriverTrace("debug_close_append")) {
            return;
        }

        log(tag, message);
    }

    @Override
    public void warn(String tag, String message) {
        if (MiniAppLogCustomerControl.disableMriverTrace("w_close_append")) {
            return;
        }
        log(tag, message);
    }

    @Override
    public void error(String tag, String message) {
        if (MiniAppLogCustomerControl.disableMriverTrace("e_close_append")) {
            return;
        }
        log(tag, message);
    }

    @Override
    public void error(String tag, Throwable e) {
        if (MiniAppLogCustomerControl.disableMriverTrace("e_close_append")) {
            return;
        }
        // A null throwable produces no output at all.
        if (e != null) {
            log(tag, e.getMessage());
        }
    }

    @Override
    public void error(String tag, String message, Throwable e) {
        if (MiniAppLogCustomerControl.disableMriverTrace("e_close_append")) {
            return;
        }
        log(tag, message);
    }

    @Override
    public void print(String tag, String message) {
        if (MiniAppLogCustomerControl.disableMriverTrace("d_close_append")) {
            return;
        }
        log(tag, message);
    }

    @Override
    public void print(String tag, Throwable e) {
        if (MiniAppLogCustomerControl.disableMriverTrace("d_close_append")) {
            return;
        }
        if (e != null) {
            log(tag, e.getMessage());
        }
    }

    @Override
    public void warn(String tag, Throwable e) {
        if (MiniAppLogCustomerControl.disableMriverTrace("w_close_append")) {
            return;
        }
        if (e != null) {
            log(tag, e.getMessage());
        }
    }

    @Override
    public void warn(String tag, String message, Throwable e) {
        if (MiniAppLogCustomerControl.disableMriverTrace("w_close_append")) {
            return;
        }
        log(tag, message);
    }

    // only network traces are forwarded to RLog
    private void log(String tag, String message) {
        // The tag must be non-null and start with "mynet", case-sensitive: "mynet.rpc" passes and
        // "MyNet" does not. The original tag goes to RLog as its second argument under the fixed
        // "MiniApp" tag.
        if (tag != null && tag.startsWith("mynet")) {
            RLog.i("MiniApp", tag, message);
        }
    }
}
