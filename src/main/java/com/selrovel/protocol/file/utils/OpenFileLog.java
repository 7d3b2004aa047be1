/*
 * Routes log messages to one static OutLogger that the host installs with setOutLogger. Until a
 * logger is installed, or after it is set to null, every logging call returns without doing
 * anything. Single-argument methods log under the fixed tag openFile and two-string methods pass
 * the caller's tag. Varargs methods format the message first and still use openFile.
 */
package com.selrovel.protocol.file.utils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class OpenFileLog {
    private static transient IpChange $ipChange;

    /**
     * Tag used by every overload that takes no tag argument.
     */
    private static final String TAG = "openFile";
    /**
     * Read by all logging methods and replaced wholesale by setOutLogger, which also accepts null
     * to silence logging.
     */
    private static OutLogger sOutLogger;

    public static void traceLog(String message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6434")) {
            ipChange.ipc$dispatch("6434", new Object[]{message});
        } else if (sOutLogger != null) {
            sOutLogger.traceLog(TAG, message);
        }
    }

    public static void outLogDebug(String message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5968")) {
            ipChange.ipc$dispatch("5968", new Object[]{message});
        } else if (sOutLogger != null) {
            sOutLogger.d(TAG, message);
        }
    }

    public static void outLogError(String message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6224")) {
            ipChange.ipc$dispatch("6224", new Object[]{message});
        } else if (sOutLogger != null) {
            sOutLogger.e(TAG, message);
        }
    }

    public static void setOutLogger(OutLogger outLogger) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6356")) {
            ipChange.ipc$dispatch("6356", new Object[]{outLogger});
        } else {
            sOutLogger = outLogger;
        }
    }

    /**
     * Java picks this fixed-arity overload over the varargs one for any call with exactly two
     * String arguments. So traceLog("size %s", "3") lands here, with the format string used as the
     * tag and no formatting applied.
     */
    public static void traceLog(String tag, String message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6370")) {
            ipChange.ipc$dispatch("6370", new Object[]{tag, message});
        } else if (sOutLogger != null) {
            sOutLogger.traceLog(tag, message);
        }
    }

    public static void outLogDebug(String tag, String message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6025")) {
            ipChange.ipc$dispatch("6025", new Object[]{tag, message});
        } else if (sOutLogger != null) {
            sOutLogger.d(tag, message);
        }
    }

    public static void outLogError(String tag, String message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6276")) {
            ipChange.ipc$dispatch("6276", new Object[]{tag, message});
        } else if (sOutLogger != null) {
            sOutLogger.e(tag, message);
        }
    }

    /**
     * The format is applied only when a logger exists, so no formatting work happens while logging
     * is off. A format that does not fit args throws an IllegalFormatException from String.format.
     */
    public static void traceLog(String format, Object... args) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6553")) {
            ipChange.ipc$dispatch("6553", new Object[]{format, args});
        } else if (sOutLogger != null) {
            String message = String.format(format, args);
            sOutLogger.traceLog(TAG, message);
        }
    }

    /**
     * By the same overload rule as traceLog, outLogError called with two String arguments resolves
     * to the tag-and-message variant, not this one.
     */
    public static void outLogError(String format, Object... args) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6193")) {
            ipChange.ipc$dispatch("6193", new Object[]{format, args});
        } else if (sOutLogger != null) {
            String message = String.format(format, args);
            sOutLogger.e(TAG, message);
        }
    }

    /**
     * Sink supplied by the host. d receives debug messages, e receives error messages and traceLog
     * receives trace messages, each together with its tag.
     */
    public interface OutLogger {
        void d(String tag, String message);

        void e(String tag, String message);

        void traceLog(String tag, String message);
    }
}
