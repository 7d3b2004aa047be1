/*
 * Detects repeated crashes early in app start and, once there are enough of them, wipes the app's
 * local data as a safe mode. onStart acts in the main process only. It resumes an unfinished wipe,
 * or starts one when the launch crash count has reached 3, then records the start time, wraps the
 * default uncaught-exception handler and schedules a reset 30 seconds later. The handler counts
 * crashes within those 30 seconds in the safe_mode_sp preferences, counting foreground ones
 * separately. The reset zeroes both counts and raises an alarm if this start wiped data, and the
 * delete_doing marker file lets an interrupted wipe resume at the next start.
 */
package com.alibaba.android.dingtalkbase.safemode;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.seer.adapter.Seer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SafeModeManager {
    private static transient IpChange $ipChange;

    // 当前进程启动时间
    private static long lastStartTime;
    // 检测到安全模式
    private static boolean safeModeTriggered;

    /**
     * Deletes a file or a directory tree depth-first and returns true only when the given entry is
     * gone or never existed. A file whose name matches an ignore entry is kept and reports false;
     * the list is checked against files only and is passed down to every level. A directory keeps
     * deleting its remaining children after one fails but then does not delete itself, so every
     * ancestor of a kept or undeletable file survives and returns false. Example: dir holding a
     * and delete_doing, with delete_doing ignored, deletes a, keeps delete_doing and dir, and
     * returns false.
     */
    private static boolean deleteFilesExcept(File file, List<String> ignoreList) {
IpChange ipChange$0 = $ipChange;
if (AndroidInstantRuntime.support(ipChange$0, "44822")) {return (boolean)ipChange$0.ipc$dispatch("44822", new Object[]{file, ignoreList});}

        if (file == null || !file.exists()) {
            return true;
        }

        if (file.isFile()) {
            // 忽略的 删除失败也不管了
            if (ignoreList != null && ignoreList.size() > 0) {
                String currentName = file.getName();
                for (String ignoreName : ignoreList) {
                    if (TextUtils.equals(currentName, ignoreName)) {
                        return false;
                    }
                }
            }
            try {
                if (!file.delete()) {
                    return false;
                }
                return true;
            } catch (Throwable e) {
                e.printStackTrace();
                // ignore
            }

        } else if (file.isDirectory()) {
            File[] children = null;
            try {
                children = file.listFiles();
            } catch (Throwable e) {
                e.printStackTrace();
                // ignore
            }
            boolean deleteBroken = false;
            if (children != null && children.length > 0) {
                for (File child : children) {
                    // The recursive call is evaluated first, so children after a failure are still
                    // attempted; the empty branch is the success case.
                    if (deleteFilesExcept(child, ignoreList) && !deleteBroken) {
                    } else {
                        deleteBroken = true;
                        // 继续删
                    }
                }
            }
            if (!deleteBroken) {
                try {
                    if (!file.delete()) {
                        return false;
                    }
                    return true;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when a delete throws, when a child could not be removed, or when the path is
        // neither a plain file nor a directory.
        return false;
    }

    /**
     * Performs the wipe inside a marker: create delete_doing, delete the data, then remove the
     * marker. If the process dies midway, the marker survives and hasDeleteMarker makes the next
     * onStart run this again.
     */
    private static void cleanupDeleteMarker(Context context) {
IpChange ipChange$0 = $ipChange;
if (AndroidInstantRuntime.support(ipChange$0, "44826")) {ipChange$0.ipc$dispatch("44826", new Object[]{context});return;}

        if (context == null) {
            return;
        }

        // 生成 delete_doing 标记
        if (context.getFilesDir() != null) {
            File deleteFile = new File(context.getFilesDir(), "delete_doing");
            if (!deleteFile.exists()) {
                try {
                    deleteFile.createNewFile();
                } catch (Throwable e) {
                    e.printStackTrace();
                    // ignore
                }
            }
        }

        //清理 cache、files 下的数据
        if (context.getCacheDir() != null) {
            ArrayList<String> except = new ArrayList<>();
            except.add("delete_doing");
            // The parent of the cache directory is the app's data directory, which also holds
            // files/ and so the marker, so the marker's name is excluded. Any other file named
            // delete_doing in that tree is kept too, and the directories holding a kept file stay.
            deleteFilesExcept(context.getCacheDir().getParentFile(), except);
        }

        if (context.getExternalCacheDir() != null) {
            // Wipes the whole external app-specific directory, the parent of the external cache,
            // with nothing excluded.
            deleteFilesExcept(context.getExternalCacheDir().getParentFile(), null);
        }

        // 移除删除中的标记
        if (context.getFilesDir() != null) {
            // The marker is removed even when some deletions above failed, because their results
            // are not checked.
            File deleteFile = new File(context.getFilesDir(), "delete_doing");
            if (deleteFile.exists()) {
                try {
                    deleteFile.delete();
                } catch (Throwable e) {
                    e.printStackTrace();
                    // ignore
                }
            }
        }
    }

    /**
     * Reads a counter from the safe-mode preferences. An empty key, a null context or a key never
     * written all give 0.
     */
    private static int getCrashCount(Context context, String key) {
IpChange ipChange$0 = $ipChange;
if (AndroidInstantRuntime.support(ipChange$0, "44844")) {return (int)ipChange$0.ipc$dispatch("44844", new Object[]{context, key});}

        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        SharedPreferences prefs = getSafeModePrefs(context);
        if (prefs == null) {
            return 0;
        }
        return prefs.getInt(key, 0);
    }

    private static SharedPreferences getSafeModePrefs(Context context) {
IpChange ipChange$0 = $ipChange;
if (AndroidInstantRuntime.support(ipChange$0, "45124")) {return (SharedPreferences)ipChange$0.ipc$dispatch("45124", new Object[]{context});}

        if (context == null) {
            return null;
        }
        // MODE_PRIVATE limits the file to this app; every read and write here uses this one name,
        // so the counts persist across process restarts.
        return context.getSharedPreferences("safe_mode_sp", Context.MODE_PRIVATE);
    }

    /**
     * 前台崩溃达到两次
     */
    public static boolean isForegroundCrashOver(Context context) {
IpChange ipChange$0 = $ipChange;
if (AndroidInstantRuntime.support(ipChange$0, "45153")) {return (boolean)ipChange$0.ipc$dispatch("45153", new Object[]{context});}

        // True once two or more foreground crashes inside the 30-second start window have been
        // counted since the counters were last zeroed.
        return getCrashCount(context, "launch_fore_ground_crash_count") >= 2;
    }

    private static long getCurrentTime() {
IpChange ipChange$0 = $ipChange;
if (AndroidInstantRuntime.support(ipChange$0, "45132")) {return (long)ipChange$0.ipc$dispatch("45132", new Object[0]);}

        // elapsedRealtime counts from boot and is not moved by wall-clock changes, so differences
        // against lastStartTime stay meaningful; wall-clock time is used only if that call throws.
        try {
            return SystemClock.elapsedRealtime();
        } catch (Throwable e) {
            return System.currentTimeMillis();
        }
    }

    private static void installCrashHandler(final Context context) {
IpChange ipChange$0 = $ipChange;
if (AndroidInstantRuntime.support(ipChange$0, "45138")) {ipChange$0.ipc$dispatch("45138", new Object[]{context});return;}

        // Captured before the replacement is installed so the new handler can chain to it; without
        // it the previous crash handling would be skipped.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
            private static transient IpChange $ipChange;

            @Override
            public void uncaughtException(Thread t, Throwable e) {
IpChange ipChange$1 = $ipChange;
if (AndroidInstantRuntime.support(ipChange$1, "44813")) {ipChange$1.ipc$dispatch("44813", new Object[]{this, t, e});return;}

                long currentTime = getCurrentTime();
                // Only crashes within 30000 ms after onStart set lastStartTime count as launch
                // crashes, and a negative difference is ignored. Example: start at 10000 and crash
                // at 25000 gives 15000, which is counted; a crash at 45000 gives 35000, which is
                // not.
                if (currentTime - lastStartTime >= 0
                        && currentTime - lastStartTime < 30000L) {
                    int count = getCrashCount(context, "launch_crash_count");
                    putCrashCount(context, "launch_crash_count", count + 1);
                    LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
                    if (lifecycleMonitor != null) {
                        // A crash counts as foreground only when the lifecycle monitor is
                        // available and reports the app as not in the background; otherwise only
                        // the total counter moves.
                        if (!lifecycleMonitor.isBackground()) {
                            // 前台崩溃
                            count = getCrashCount(context, "launch_fore_ground_crash_count");
                            putCrashCount(context, "launch_fore_ground_crash_count", count + 1);
                        }
                    }
                }

                // Chained after counting so the earlier handler still runs for every crash,
                // counted or not.
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(t, e);
                }
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    private static void scheduleCrashCountReset(final Context context) {
IpChange ipChange$0 = $ipChange;
if (AndroidInstantRuntime.support(ipChange$0, "45142")) {ipChange$0.ipc$dispatch("45142", new Object[]{context});return;}

        // new Handler() binds to the calling thread's Looper, so onStart must run on a thread that
        // has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
IpChange ipChange$1 = $ipChange;
if (AndroidInstantRuntime.support(ipChange$1, "44818")) {ipChange$1.ipc$dispatch("44818", new Object[]{this});return;}

                // Staying up for 30 seconds marks this start as successful, so both counters
                // return to zero and a later crash begins a fresh tally.
                putCrashCount(context, "launch_crash_count", 0);
                putCrashCount(context, "launch_fore_ground_crash_count", 0);
                // Set only when onStart wiped data because of the crash count, so the alarm fires
                // after such a start has stayed up.
                if (safeModeTriggered) {
                    try {
                        Seer.getAlarm().alarm("occur_safe_mode", "");
                    } catch (Throwable e) {
                        AssertUtil.fail(e);
                    }
                }
            }
        }, 30000L);
    }

    /**
     * True only when files/delete_doing exists, meaning a wipe begun by cleanupDeleteMarker did
     * not reach its last step.
     */
    private static boolean hasDeleteMarker(Context context) {
IpChange ipChange$0 = $ipChange;
if (AndroidInstantRuntime.support(ipChange$0, "45147")) {return (boolean)ipChange$0.ipc$dispatch("45147", new Object[]{context});}

        if (context == null) {
            return false;
        }
        if (context.getFilesDir() != null) {
            File deleteFile = new File(context.getFilesDir(), "delete_doing");

            return deleteFile.exists();
        }
        return false;
    }

    /**
     * 判断当前进程是否为主进程（进程名不含 ":"）
     */
    private static boolean isMainProcess(Context context) {
IpChange ipChange$0 = $ipChange;
if (AndroidInstantRuntime.support(ipChange$0, "45158")) {return (boolean)ipChange$0.ipc$dispatch("45158", new Object[]{context});}

        // Looks up the name of this pid among the running app processes and falls back to
        // /proc/<pid>/cmdline. If neither yields a name, the process counts as not main and
        // onStart does nothing.
        int pid = android.os.Process.myPid();
        String processName = null;
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                // getRunningAppProcesses can return null; the resulting exception is caught, which
                // leads to the /proc fallback.
                for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                    if (process != null && process.pid == pid) {
                        processName = process.processName;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(processName)) {
            // 回退到读取 /proc/pid/cmdline
            FileInputStream is = null;
            InputStreamReader ir = null;
            BufferedReader br = null;
            try {
                File cmdlineFile = new File("/proc/" + pid + "/cmdline");
                is = new FileInputStream(cmdlineFile);
                ir = new InputStreamReader(is);
                br = new BufferedReader(ir);
                // cmdline separates arguments with NUL bytes and has no newline, so readLine
                // returns all of its content, and trim strips leading and trailing characters up
                // to space, NULs included.
                processName = br.readLine();
                if (!TextUtils.isEmpty(processName)) {
                    processName = processName.trim();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                try {
                    if (br != null) {
                        br.close();
                    }
                    if (ir != null) {
                        ir.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

        }

        if (!TextUtils.isEmpty(processName)) {
            return !processName.contains(":");
        }
        return false;
    }

    /**
     * Uses the same guards as getCrashCount and silently skips the write when they fail. commit is
     * synchronous, so the value is on disk when this returns, before a crashing process is torn
     * down.
     */
    private static void putCrashCount(Context context, String key, int value) {
IpChange ipChange$0 = $ipChange;
if (AndroidInstantRuntime.support(ipChange$0, "45297")) {ipChange$0.ipc$dispatch("45297", new Object[]{context, key, value});return;}

        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences prefs = getSafeModePrefs(context);
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (editor == null) {
            return;
        }

        editor.putInt(key, value);
        editor.commit();
    }


    /**
     * 每次启动第一时间调用
     */
    public static void onStart(Context context) {
IpChange ipChange$0 = $ipChange;
if (AndroidInstantRuntime.support(ipChange$0, "45240")) {ipChange$0.ipc$dispatch("45240", new Object[]{context});return;}

        // The order matters: the wipe decision reads counts left by earlier runs, and
        // lastStartTime must be set before the handler is installed because the handler measures
        // crash times from it.
        if (context == null) {
            return;
        }
        // 非主进程
        if (!isMainProcess(context)) {
            return;
        }

        // 数据目录正在删除中，接着删除
        if (hasDeleteMarker(context)) {
            // An interrupted wipe is finished first, without touching the counters or
            // safeModeTriggered, so no alarm follows it.
            cleanupDeleteMarker(context);
        } else if (getCrashCount(context, "launch_crash_count") >= 3) {
            // 三次启动崩溃，进入安全模式
            putCrashCount(context, "launch_crash_count", 0);
            // Both counters are cleared before the wipe, so the next start does not trigger safe
            // mode again from the old counts.
            putCrashCount(context, "launch_fore_ground_crash_count", 0);
            // Read by the delayed reset task, which raises the safe-mode alarm once this start has
            // stayed up 30 seconds.
            safeModeTriggered = true;
            // Example: a stored launch count of 3 is reset to 0, the data is wiped, and crashes
            // after this start are counted from zero.
            cleanupDeleteMarker(context);
        }

        // 记录当前启动时间
        lastStartTime = getCurrentTime();

        // 注册监控崩溃逻辑
        installCrashHandler(context);

        // 30 秒后重置 crash 计数
        scheduleCrashCountReset(context);

    }
}
