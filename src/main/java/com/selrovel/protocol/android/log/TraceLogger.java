/*
 * Routes the SDK's log messages to two sinks: logcat, through the nested LogcatWriter, and a file
 * written by a FileLogger whose records are also passed to LWP's trace proxy under the tag LwpLog.
 * Each level method first hands the message to LogcatWriter. Then, if the shared logLevel
 * threshold admits that level, it builds a line with formatRecord and passes it to write. Until
 * init creates the file logger, write parks records in pendingLogs, and init drains that queue
 * once the logger exists. logLevel, fileLogger and the queue are static, so all callers share one
 * file sink and one threshold.
 */
package com.selrovel.protocol.android.log;

import android.content.Context;
import android.util.Log;

import com.alibaba.doraemon.log.FileLogger;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.LogTimeFormatter;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public class TraceLogger {
    private static transient IpChange $ipChange;

    /**
     * Minimum level written to the file; a message goes out when its level's ordinal is at least
     * this one's. For example, with WARN set, i() is dropped while w() and e() are written. Logcat
     * output is gated separately by LogcatWriter.
     */
    public static Level logLevel = Level.DEBUG;

    /**
     * Null until init runs; volatile so that write on another thread sees the logger once init
     * publishes it, and from then on stops queueing.
     */
    public static volatile FileLogger fileLogger = null;

    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * Set inside init under the class lock; once true, further init calls do nothing.
     */
    public static boolean initialized = false;

    // Records logged before init() are buffered here and flushed once the file logger exists.
    public static Queue<String> pendingLogs = new ConcurrentLinkedQueue();

    /**
     * Declaration order is the severity order: the threshold checks compare ordinal() values,
     * DEBUG=0 through ERROR=3, so reordering the constants changes which messages pass.
     */
    public enum Level {
        DEBUG,
        INFO,
        WARN,
        ERROR
    }

    /**
     * Builds one file record: the time from LogTimeFormatter, the process id, the level name and
     * the message, separated by single spaces. With a throwable, its message (or its class name
     * when the message is null) goes on the same line, followed by the full stack trace. For
     * example, "send failed" with an IOException lacking a message gives "<time> <pid> ERROR send
     * failed java.io.IOException", then the trace, then a line separator. A null msg is appended
     * as the text null.
     */
    public static String formatRecord(Level level, String msg, Throwable throwable) {
        IpChange ipChange = $ipChange;
        // When the runtime reports support for this method's key, the call and its arguments are
        // handed to ipc$dispatch and the body below is skipped; the other methods that test
        // $ipChange follow the same pattern.
        if (AndroidInstantRuntime.support(ipChange, "22836")) {
            return (String) ipChange.ipc$dispatch("22836", new Object[]{level, msg, throwable});
        }
        StringBuilder sb = new StringBuilder();
        sb.append(LogTimeFormatter.format(Calendar.getInstance().getTime()));
        sb.append(" ");
        sb.append(android.os.Process.myPid());
        sb.append(" ");
        sb.append(level.name());
        sb.append(" ");
        sb.append(msg);
        if (throwable != null) {
            sb.append(" ");
            if (throwable.getMessage() == null) {
                sb.append(throwable.getClass().getName());
            } else {
                sb.append(throwable.getMessage());
            }
        }
        if (throwable != null) {
            sb.append(LINE_SEPARATOR);
            PrintWriter printWriter = null;
            // The stack trace is rendered into a StringWriter so it can be appended to the record
            // text. Any failure while printing is swallowed, so a faulty throwable still yields
            // the header line.
            try {
                StringWriter stringWriter = new StringWriter();
                printWriter = new PrintWriter(stringWriter);
                throwable.printStackTrace(printWriter);
                sb.append(stringWriter.toString());
            } catch (Throwable ignored) {
            } finally {
                try {
                    if (printWriter != null) {
                        printWriter.close();
                    }
                } catch (Exception ignored) {
                }
            }
        }
        sb.append(LINE_SEPARATOR);
        return sb.toString();
    }

    /**
     * Creates the file logger and flushes records buffered by write. The check is repeated inside
     * the synchronized block so that two threads racing here create only one FileLogger. A call
     * after the first returns without effect and its level argument is ignored, so setLogLevel is
     * the way to change the threshold later.
     */
    public static void init(Context context, Executor executor, Level level) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22974")) {
            ipChange.ipc$dispatch("22974", new Object[]{context, executor, level});
        } else if (!initialized) {
            synchronized (TraceLogger.class) {
                if (!initialized) {
                    initialized = true;
                    logLevel = level;
                    // Assigned to the volatile field before draining, so concurrent write calls go
                    // straight to the logger from here on instead of adding to the queue.
                    fileLogger = new FileLogger(executor, "", "lwp_sdk", context, true);
                    fileLogger.setCachedNumInSDDir(10);
                    fileLogger.setCachedNumInAppDir(5);
                    Queue<String> queue = pendingLogs;
                    if (queue != null) {
                        String record;
                        // A record that fails with FLClosedException is reported on stderr and
                        // dropped, and the loop continues with the next one.
                        while ((record = queue.poll()) != null) {
                            try {
                                fileLogger.log(record);
                                if (LWP.getTraceProxy() != null) {
                                    LWP.getTraceProxy().trace("LwpLog", record);
                                }
                            } catch (FileLogger.FLClosedException e) {
                                e.printStackTrace();
                            }
                        }
                        // Each record is taken off the queue as it is written, so none is replayed twice.
                    }
                }
            }
        }
    }

    /**
     * Changes the shared threshold at any time, before or after init; it affects only file
     * records, not logcat.
     */
    public static void setLogLevel(Level level) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22989")) {
            ipChange.ipc$dispatch("22989", new Object[]{level});
            return;
        }
        logLevel = level;
    }

    /**
     * Takes an already formatted record. The field is read once into a local so the null check and
     * the log call use the same instance.
     */
    public static void write(String record) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22761")) {
            ipChange.ipc$dispatch("22761", new Object[]{record});
            return;
        }
        FileLogger logger = fileLogger;
        if (logger != null) {
            try {
                logger.log(record);
                if (LWP.getTraceProxy() != null) {
                    LWP.getTraceProxy().trace("LwpLog", record);
                }
            } catch (FileLogger.FLClosedException e) {
                e.printStackTrace();
            }
        } else if (pendingLogs != null) {
            // After enqueueing, fileLogger is read again. If init finished between the first read
            // and the add, its drain may already be over and this record would stay queued.
            // Draining here through write delivers it, since write now takes the logger branch.
            pendingLogs.add(record);
            if (fileLogger != null) {
                String queued;
                while ((queued = pendingLogs.poll()) != null) {
                    write(queued);
                }
            }
        }
    }

    /**
     * Logcat ignores debug text (see LogcatWriter.debug); the file record is written only when
     * logLevel is DEBUG.
     */
    public static void d(String msg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22854")) {
            ipChange.ipc$dispatch("22854", new Object[]{msg});
            return;
        }
        LogcatWriter.debug(msg);
        if (logLevel.ordinal() <= Level.DEBUG.ordinal()) {
            write(formatRecord(Level.DEBUG, msg, null));
        }
    }

    /**
     * ERROR is the last constant, so this check always passes and errors always reach write.
     */
    public static void e(String msg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22866")) {
            ipChange.ipc$dispatch("22866", new Object[]{msg});
            return;
        }
        LogcatWriter.error(msg);
        if (logLevel.ordinal() <= Level.ERROR.ordinal()) {
            write(formatRecord(Level.ERROR, msg, null));
        }
    }

    /**
     * Delegates to the file logger, so init must have run first; before that, fileLogger is null.
     */
    public static String getLogFileName(Date date) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22893")) {
            return (String) ipChange.ipc$dispatch("22893", new Object[]{date});
        }
        return fileLogger.getLogFile(date);
    }

    /**
     * Written to the file when logLevel is DEBUG or INFO.
     */
    public static void i(String msg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22948")) {
            ipChange.ipc$dispatch("22948", new Object[]{msg});
            return;
        }
        LogcatWriter.info(msg);
        if (logLevel.ordinal() <= Level.INFO.ordinal()) {
            write(formatRecord(Level.INFO, msg, null));
        }
    }

    /**
     * Written to the file unless logLevel is ERROR; logcat output comes from Log.w when the tag is
     * loggable.
     */
    public static void w(String msg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22993")) {
            ipChange.ipc$dispatch("22993", new Object[]{msg});
            return;
        }
        LogcatWriter.warn(msg);
        if (logLevel.ordinal() <= Level.WARN.ordinal()) {
            write(formatRecord(Level.WARN, msg, null));
        }
    }

    /**
     * String.format runs only when some sink may use the text. formatted is null only when the
     * file check below also fails, so a null value reaches only LogcatWriter.debug. A bad format
     * string throws from String.format to the caller.
     */
    public static void d(String msg, Object... args) {
        String formatted;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22858")) {
            ipChange.ipc$dispatch("22858", new Object[]{msg, args});
            return;
        }
        if (LogcatWriter.isEnabled() || logLevel.ordinal() <= Level.DEBUG.ordinal()) {
            formatted = String.format(msg, args);
        } else {
            formatted = null;
        }
        LogcatWriter.debug(formatted);
        if (logLevel.ordinal() <= Level.DEBUG.ordinal()) {
            write(formatRecord(Level.DEBUG, formatted, null));
        }
    }

    /**
     * Passes the throwable to both sinks: logcat prints it with Log.e, and formatRecord appends
     * its message and stack trace to the file record.
     */
    public static void e(String msg, Throwable throwable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22884")) {
            ipChange.ipc$dispatch("22884", new Object[]{msg, throwable});
            return;
        }
        LogcatWriter.errorWithCause(msg, throwable);
        if (logLevel.ordinal() <= Level.ERROR.ordinal()) {
            write(formatRecord(Level.ERROR, msg, throwable));
        }
    }

    /**
     * Same scheme as d(String, Object...), with INFO as the threshold.
     */
    public static void i(String msg, Object... args) {
        String formatted;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22961")) {
            ipChange.ipc$dispatch("22961", new Object[]{msg, args});
            return;
        }
        if (LogcatWriter.isEnabled() || logLevel.ordinal() <= Level.INFO.ordinal()) {
            formatted = String.format(msg, args);
        } else {
            formatted = null;
        }
        LogcatWriter.info(formatted);
        if (logLevel.ordinal() <= Level.INFO.ordinal()) {
            write(formatRecord(Level.INFO, formatted, null));
        }
    }

    /**
     * Same scheme with WARN as the threshold; the arguments are formatted once and the same text
     * goes to both sinks.
     */
    public static void w(String msg, Object... args) {
        String formatted;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22998")) {
            ipChange.ipc$dispatch("22998", new Object[]{msg, args});
            return;
        }
        if (LogcatWriter.isEnabled() || logLevel.ordinal() <= Level.WARN.ordinal()) {
            formatted = String.format(msg, args);
        } else {
            formatted = null;
        }
        LogcatWriter.warn(formatted);
        if (logLevel.ordinal() <= Level.WARN.ordinal()) {
            write(formatRecord(Level.WARN, formatted, null));
        }
    }

    /**
     * Thin gate over android.util.Log: each call first asks Log.isLoggable for TAG at VERBOSE (2),
     * so nothing reaches logcat unless that tag is enabled on the device.
     */
    public static class LogcatWriter {
        private static transient IpChange $ipChange;
        /**
         * Used only for the isLoggable check; the Log calls below pass the literal "lwp", so
         * changing TAG changes the gate but not the tag written.
         */
        public static String TAG = "lwp";

        public static boolean isEnabled() {
            return isLoggable();
        }

        public static boolean isLoggable() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "22697")) {
                return ((Boolean) ipChange.ipc$dispatch("22697", new Object[0])).booleanValue();
            }
            return Log.isLoggable(TAG, 2);
        }

        public static void error(String msg) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "22660")) {
                ipChange.ipc$dispatch("22660", new Object[]{msg});
            } else if (isLoggable()) {
                Log.e("lwp", msg);
            }
        }

        public static void errorWithCause(String msg, Throwable throwable) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "22463")) {
                ipChange.ipc$dispatch("22463", new Object[]{msg, throwable});
            } else if (isLoggable()) {
                Log.e("lwp", msg, throwable);
            }
        }

        // Only queries the log flag; info messages are not written to logcat.
        public static void info(String msg) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "22722")) {
                ipChange.ipc$dispatch("22722", new Object[]{msg});
                return;
            }
            isLoggable();
        }

        public static void warn(String msg) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "22730")) {
                ipChange.ipc$dispatch("22730", new Object[]{msg});
            } else if (isLoggable()) {
                Log.w("lwp", msg);
            }
        }

        // Only queries the log flag; debug messages are not written to logcat.
        public static void debug(String msg) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "22457")) {
                ipChange.ipc$dispatch("22457", new Object[]{msg});
                return;
            }
            isLoggable();
        }
    }
}
