/*
 * Writes diagnostic snapshots of running services and of all JVM threads with their stack traces
 * into hourly log files. Each dump*Async method starts a named background thread that calls the
 * matching dump*Sync method. Each sync method builds a text block between start and end banner
 * lines and passes it to appendToLogFile. appendToLogFile appends to a file named after the
 * current hour under the external files logs/lwp_sdk directory, and skips writing when external
 * private storage is unavailable. Failures while building or writing a dump are swallowed, so
 * callers get no signal of success.
 */
package com.alibaba.android.rimet.tools;

import android.app.ActivityManager;
import android.content.Context;

import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.doraemon.Doraemon;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.device.StorageUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ThreadDumpUtil {
    private static transient IpChange $ipChange;

    private static void appendToLogFile(String value, Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33316")) {
            ipChange.ipc$dispatch("33316", new Object[]{value, context});
            return;
        }
        // Hour resolution means all dumps taken within the same hour append to one file, for
        // example yyyy-MM-dd-14.log for any dump between 14:00 and 14:59.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH", Locale.getDefault());
        FileWriter writer = null;
        try {
            // Returns before creating anything when external private storage is unavailable, so
            // the dump is dropped.
            if (!PermissionCompat.isExternalPrivateDirIsAvailable(context)) {
                return;
            }
            String path = StorageUtil.getApplicationExternalFilesDir() + "/logs/lwp_sdk/";
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String fileName = dateFormat.format(new Date()) + ".log";
            File file = new File(dir, fileName);
            // Append mode, so successive dumps within the hour accumulate in the same file.
            writer = new FileWriter(file, true);
            writer.write(value);
            writer.flush();
        } catch (Exception e) {
            // On an ordinary exception the writer is closed if it was opened, and the dump is
            // abandoned without rethrowing.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            return;
        } catch (Throwable throwable) {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
            // Other throwables, such as Errors, are rethrown after the writer is closed.
            throw throwable;
        }
        // Normal path: the writer is closed after a successful write and flush.
        try {
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void dumpServicesAsync(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33275")) {
            ipChange.ipc$dispatch("33275", new Object[]{context});
            return;
        }
        // Runs dumpServicesSync on a new thread named dump_service, so the caller is not blocked
        // by the service query or the file write.
        new Thread(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "33435")) {
                    ipChange.ipc$dispatch("33435", new Object[]{this});
                } else {
                    ThreadDumpUtil.dumpServicesSync(context);
                }
            }
        }, "dump_service").start();
    }

    public static void dumpServicesSync(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33283")) {
            ipChange.ipc$dispatch("33283", new Object[]{context});
        } else if (context != null) {
            try {
                StringBuilder builder = new StringBuilder();
                builder.append("\n=================Running service start=================\n");
                // "activity" is the value of Context.ACTIVITY_SERVICE.
                ActivityManager am = (ActivityManager) context.getSystemService("activity");
                if (am != null) {
                    // Asks for at most 1000 services. A null manager or a null list returns early
                    // without writing even the start banner.
                    List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(1000);
                    if (services != null) {
                        for (ActivityManager.RunningServiceInfo info : services) {
                            if (info != null) {
                                // Each service becomes one line: its component name when present,
                                // then key=value fields for client package, label, flags, pid,
                                // process, started, activeSince, crash count and foreground.
                                builder.append("Services ");
                                if (info.service != null) {
                                    builder.append(" ");
                                    builder.append(info.service.toString());
                                }
                                builder.append(" package=");
                                builder.append(info.clientPackage);
                                builder.append(" label=");
                                builder.append(info.clientLabel);
                                builder.append(" flags=");
                                builder.append(info.flags);
                                builder.append(" pid=");
                                builder.append(info.pid);
                                builder.append(" process=");
                                builder.append(info.process);
                                builder.append(" started=");
                                builder.append(info.started);
                                builder.append(" since=");
                                builder.append(info.activeSince);
                                builder.append(" crash=");
                                builder.append(info.crashCount);
                                builder.append(" foreground=");
                                builder.append(info.foreground);
                                builder.append("\n");
                            }
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
                builder.append("\n=================Running service end=================\n");
                // Reached only after the whole list is formatted; any throwable here or above is
                // caught and ignored.
                appendToLogFile(builder.toString(), context);
            } catch (Throwable throwable) {
            }
        }
    }

    public static void dumpThreadAsync(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33297")) {
            ipChange.ipc$dispatch("33297", new Object[]{context});
            return;
        }
        Thread thread = new Thread(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "34007")) {
                    ipChange.ipc$dispatch("34007", new Object[]{this});
                } else {
                    ThreadDumpUtil.dumpThreadSync(context);
                }
            }
        });
        // Named dump_thread, so it shows up under that name in its own dump.
        thread.setName("dump_thread");
        thread.start();
    }

    public static void dumpThreadSync(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33303")) {
            ipChange.ipc$dispatch("33303", new Object[]{context});
            return;
        }
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("\n=================doraemon thread start=================\n");
            // The Doraemon thread pool's own status report comes first, followed by the JVM-wide
            // dump.
            builder.append(((com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD")).dumpThreadStatus());
            builder.append("\n=================doraemon thread end=================\n");
            builder.append("\n=================all thread start=================\n");
            // Thread.getAllStackTraces snapshots every live thread, including the one doing the
            // dump.
            Map<Thread, StackTraceElement[]> allThreadSet = Thread.getAllStackTraces();
            if (allThreadSet != null && !allThreadSet.isEmpty()) {
                for (Map.Entry<Thread, StackTraceElement[]> entry : allThreadSet.entrySet()) {
                    if (entry != null) {
                        Thread thread = entry.getKey();
                        if (thread != null) {
                            builder.append(thread.toString());
                            builder.append(" tid=");
                            builder.append(thread.getId());
                            builder.append(" state=");
                            // A null state is written as the text "null" instead of calling name
                            // on it.
                            builder.append(thread.getState() == null ? null : thread.getState().name());
                            builder.append(" isActive=");
                            builder.append(thread.isAlive());
                            builder.append(" isInterrupted=");
                            builder.append(thread.isInterrupted());
                            builder.append("\n");
                        }
                        StackTraceElement[] stackTraceElements = entry.getValue();
                        if (stackTraceElements != null && stackTraceElements.length > 0) {
                            for (StackTraceElement stackTraceElement : stackTraceElements) {
                                if (stackTraceElement != null) {
                                    builder.append(stackTraceElement.toString());
                                    builder.append("\n");
                                }
                            }
                        }
                        // A blank line separates one thread's block from the next.
                        builder.append("\n");
                    }
                }
            }
            builder.append("\n=================all thread end=================\n");
            // The whole dump, with one line per stack frame, is appended in a single write.
            appendToLogFile(builder.toString(), context);
        } catch (Throwable throwable) {
        }
    }
}
