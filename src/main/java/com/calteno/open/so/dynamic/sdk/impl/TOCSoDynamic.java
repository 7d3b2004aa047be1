/*
 * Static entry point that starts, stops and queries a configuration-driven loader. initManager
 * checks a TOCConfigure, resets the download and group-config managers, applies the new
 * configuration and starts group processing; closeManager removes listeners, clears the same state
 * and calls TOCFilePatchUtil.deterAllFile. Lifecycle and listener changes run inside tasks given
 * to ThreadManager.post with the same first argument, while load, loadLibrary and the logger
 * methods call their helpers directly on the caller's thread. The isStart flag is written only
 * inside those posted tasks. Every method first asks AndroidInstantRuntime.support about its own
 * key; when that is true, the arguments go to $ipChange and its result is returned instead of
 * running the body.
 */
package com.calteno.open.so.dynamic.sdk.impl;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.so.dynamic.sdk.api.ITOCLogger;
import com.calteno.open.so.dynamic.sdk.api.ITOCSoListener;
import com.calteno.open.so.dynamic.sdk.model.TOCConfigure;
import com.calteno.open.so.dynamic.sdk.util.TOCCheckUtil;
import com.calteno.open.so.dynamic.sdk.util.TOCFilePatchUtil;

public class TOCSoDynamic {
    private static transient IpChange $ipChange;
    private static final String TAG = "TOCSoDynamic";

    /**
     * volatile because isStart() may read it on any thread while posted tasks write it; it stays
     * false until an initManager task passes its config check, and clear() resets it.
     */
    private static volatile boolean isStart = false;

    /**
     * Uptime in milliseconds from SystemClock.uptimeMillis, taken by the latest initManager task
     * that passed the config check; it stays 0 if none has.
     */
    public static long startTime = 0L;


    private TOCSoDynamic() {
    }

    /**
     * Resets the started flag and the download and group-config managers, but leaves listeners and
     * files alone. closeManager adds both of those steps, and initManager calls this to drop the
     * previous configuration before applying a new one.
     */
    private static void clear() {
        if (AndroidInstantRuntime.support($ipChange, "2722")) {
            $ipChange.ipc$dispatch("2722", new Object[0]);
            return;
        }
        isStart = false;
        TOCLogger.i(TAG, " clear");
        TOCDownloadManager.clear();
        TOCSoGroupConfigManager.clear();
    }

    /**
     * 卸载掉所有的监听,并清除相关的配置。
     */
    public static void closeManager() {
        if (AndroidInstantRuntime.support($ipChange, "2842")) {
            $ipChange.ipc$dispatch("2842", new Object[0]);
            return;
        }
        // The order is: listeners removed, then in-memory state cleared (isStart becomes false),
        // then deterAllFile.
        ThreadManager.post(1, () -> {
            if (AndroidInstantRuntime.support($ipChange, "3256")) {
                $ipChange.ipc$dispatch("3256", new Object[0]);
                return;
            }
            TOCSoGroupConfigManager.unregisterAllListener();
            clear();
            TOCFilePatchUtil.deterAllFile();
        });
    }

    public static ITOCLogger getLogger() {
        if (AndroidInstantRuntime.support($ipChange, "2896")) {
            return (ITOCLogger) $ipChange.ipc$dispatch("2896", new Object[0]);
        }
        return TOCLogger.getLogger();
    }

    public static long getStartTime() {
        if (AndroidInstantRuntime.support($ipChange, "3022")) {
            return ((Long) $ipChange.ipc$dispatch("3022", new Object[0])).longValue();
        }
        return startTime;
    }

    public static void initManager(@NonNull final TOCConfigure configure) {
        if (AndroidInstantRuntime.support($ipChange, "3083")) {
            $ipChange.ipc$dispatch("3083", new Object[]{configure});
            return;
        }
        ThreadManager.post(1, () -> {
            if (AndroidInstantRuntime.support($ipChange, "3333")) {
                $ipChange.ipc$dispatch("3333", new Object[]{configure});
                return;
            }
            // When checkConfigChange returns false, the task ends before touching startTime or any
            // state. So a second call whose configure is judged unchanged leaves the running setup
            // as it is.
            if (!TOCCheckUtil.checkConfigChange(configure)) {
                TOCLogger.i(TAG, "配置没有发生变化 不重复设置 ");
                return;
            }
            startTime = SystemClock.uptimeMillis();
            // clear() sets isStart to false, so isStart() reports false from here until the flag
            // is set again further down this task.
            clear();
            TOCSoGroupConfigManager.initData(configure);
            TOCDownloadManager.setDownloader(configure.getDownload());
            TOCLogger.i(TAG, " initData configure toSimpleString =" + configure.toSimpleString());
            if (configure.getHotSoGroupConfig() != null) {
                TOCLogger.i(TAG, " initData configure HotSoGroupConfig = " + configure.getHotSoGroupConfig().toString());
            }
            if (configure.getDynamicSoGroupConfig() != null) {
                TOCLogger.i(TAG, " initData configure DynamicSoGroupConfig = " + configure.getDynamicSoGroupConfig().toString());
            }
            // The flag is set after the configuration and downloader are in place and just before
            // start(), so code reached from start() sees true.
            isStart = true;
            TOCSoGroupConfigManager.start();
        });
    }

    public static boolean isStart() {
        if (AndroidInstantRuntime.support($ipChange, "3211")) {
            return ((Boolean) $ipChange.ipc$dispatch("3211", new Object[0])).booleanValue();
        }
        return isStart;
    }

    /**
     * Runs immediately on the caller's thread without checking isStart, so it may run before a
     * posted initManager task has finished.
     */
    public static void load(String str) {
        if (AndroidInstantRuntime.support($ipChange, "3485")) {
            $ipChange.ipc$dispatch("3485", new Object[]{str});
            return;
        }
        TOCSoLoader.load(str);
    }

    public static void loadLibrary(String str) {
        if (AndroidInstantRuntime.support($ipChange, "3522")) {
            $ipChange.ipc$dispatch("3522", new Object[]{str});
            return;
        }
        TOCSoLoader.loadLibrary(str);
    }

    public static void registerListener(@NonNull final ITOCSoListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "3599")) {
            $ipChange.ipc$dispatch("3599", new Object[]{listener});
            return;
        }
        // Registration happens inside a posted task, like init and close, rather than at the
        // moment this returns.
        ThreadManager.post(1, () -> {
            if (AndroidInstantRuntime.support($ipChange, "3407")) {
                $ipChange.ipc$dispatch("3407", new Object[]{listener});
                return;
            }
            TOCSoGroupConfigManager.registerListener(listener);
        });
    }

    public static void setLogger(ITOCLogger iTOCLogger) {
        if (AndroidInstantRuntime.support($ipChange, "3700")) {
            $ipChange.ipc$dispatch("3700", new Object[]{iTOCLogger});
            return;
        }
        TOCLogger.setLogger(iTOCLogger);
    }

    public static void setLoggerEnable(boolean z) {
        if (AndroidInstantRuntime.support($ipChange, "3797")) {
            $ipChange.ipc$dispatch("3797", new Object[]{Boolean.valueOf(z)});
            return;
        }
        TOCLogger.setEnable(z);
    }

    /**
     * Removes listeners only; unlike closeManager, it leaves configuration, isStart and files
     * untouched.
     */
    public static void unregisterAllListener() {
        if (AndroidInstantRuntime.support($ipChange, "3907")) {
            $ipChange.ipc$dispatch("3907", new Object[0]);
            return;
        }
        ThreadManager.post(1, () -> {
            if (AndroidInstantRuntime.support($ipChange, "3416")) {
                $ipChange.ipc$dispatch("3416", new Object[0]);
                return;
            }
            TOCSoGroupConfigManager.unregisterAllListener();
        });
    }

    public static void unregisterListener(@NonNull final ITOCSoListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "3972")) {
            $ipChange.ipc$dispatch("3972", new Object[]{listener});
            return;
        }
        ThreadManager.post(1, () -> {
            if (AndroidInstantRuntime.support($ipChange, "3445")) {
                $ipChange.ipc$dispatch("3445", new Object[]{listener});
                return;
            }
            TOCSoGroupConfigManager.unregisterListener(listener);
        });
    }
}
