/*
 * Detects crash loops at startup and degrades the app when they occur. onStart, run in the main
 * process, reads crash counters kept in the safe_mode_sp preferences. At the medium level it
 * notifies registered callbacks; at the serious level it clears app data unless a callback handles
 * the degrade. It then installs a chaining uncaught-exception handler and schedules a reset of the
 * counters. Crashes count only within reset_safe_mode_section of startup, so the counters grow
 * only across launches that keep crashing early, and a delete_doing marker in the files directory
 * lets an interrupted wipe resume at the next start.
 */
package com.calteno.open.foundation.utils.safety;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SafeModeManager {
    /**
     * When AndroidInstantRuntime reports support for a method's id, that method hands its
     * arguments to this object and returns its result instead of running its own body.
     */
    private static transient IpChange $ipChange;
    /**
     * 存储配置
     */
    public static final String PRE_KEY_CONFIG = "config";
    /**
     * 存储配置等的sp
     */
    public static final String SP_FILE_NAME = "safe_mode_sp";

    /**
     * Created in onStart only when enable_monitor is set, and every use checks it for null.
     */
    @Nullable
    private static SafeModeMonitor monitor;

    /**
     * 注册安全模式的回调函数
     */
    private static final List<IOnSafeModeDegrade> degrades = new CopyOnWriteArrayList<IOnSafeModeDegrade>();
    /**
     * Filled by the first getSafeModeConfig call with a non-null context and never refreshed, so a
     * later saveConfig takes effect only in a new process.
     */
    @Nullable
    private static SafeModeConfig cachedConfig;

    /**
     * Holds the elapsed-realtime of onStart rather than of a crash; recordCrash counts a crash
     * only while it falls within reset_safe_mode_section of this value.
     */
    private static long lastCrashTime = 0L;

    /**
     * Deletes everything under the app's data directory and under the external cache's parent
     * while a delete_doing marker in the files directory stays in place, then removes the marker;
     * a null context does nothing.
     */
    @SuppressLint("ApplySharedPref")
    public static void clearAllData(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38902")) {
            ipChange.ipc$dispatch("38902", new Object[]{context});
        } else if (context != null) {
            // The whole wipe is skipped when config.enable is false, even if a marker is pending.
            if (getSafeModeConfig(context).enable) {
                // The marker is created only when the files directory exists and no marker is
                // present yet, so a wipe resumed from onStart reuses the existing one.
                if (!(context.getFilesDir() == null || !context.getFilesDir().exists() || new File(context.getFilesDir(), "delete_doing").exists())) {
                    try {
                        if (!new File(context.getFilesDir(), "delete_doing").createNewFile()) {
                            Log.w("SafeModeManager", "create delete_doing fail");
                        }
                    } catch (Throwable e) {
                        Log.e("SafeModeManager", "exp:" + e.getMessage());
                        AssertUtil.fail(e);
                        e.printStackTrace();
                    }
                }
                // The cache directory's parent is the app's data directory, so this wipes files,
                // caches and shared preferences, including the saved config and counters;
                // excluding the name delete_doing keeps the marker until the wipe is done.
                if (context.getCacheDir() != null) {
                    ArrayList<String> arrayList = new ArrayList<String>();
                    arrayList.add("delete_doing");
                    deleteRecursively(context.getCacheDir().getParentFile(), arrayList);
                }
                // External storage holds no marker, so nothing is excluded there.
                if (context.getExternalCacheDir() != null) {
                    deleteRecursively(context.getExternalCacheDir().getParentFile(), null);
                }
                // The marker is removed last, so if the process dies mid-wipe, hasPendingDelete
                // finds it at the next onStart and the wipe runs again.
                if (context.getFilesDir() != null && context.getFilesDir().exists()) {
                    File file = new File(context.getFilesDir(), "delete_doing");
                    if (file.exists()) {
                        try {
                            if (!file.delete()) {
                                Log.w("SafeModeManager", "delete delete_doing fail");
                            }
                        } catch (Throwable e2) {
                            Log.e("SafeModeManager", "exp:" + e2.getMessage());
                            AssertUtil.fail(e2);
                            e2.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true when the file or tree is gone, and treats a null or missing file as already
     * deleted; returns false when any part was kept, either because its name matched list or
     * because deletion failed.
     */
    private static boolean deleteRecursively(File file, List<String> list) {
        boolean z = false;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38881")) {
            return ((Boolean) ipChange.ipc$dispatch("38881", new Object[]{file, list})).booleanValue();
        }
        if (file == null || !file.exists()) {
            return true;
        }
        // Returning false for a kept file passes up the recursion, so every directory that
        // contains it survives.
        if (file.isFile()) {
            if (list != null && list.size() > 0) {
                String name = file.getName();
                // files whose name is in the list are kept
                for (String ignored : list) {
                    if (TextUtils.equals(name, ignored)) {
                        new StringBuilder().append(file.getAbsolutePath()).append(" delete ignore");
                        return false;
                    }
                }
            }
            try {
                if (file.delete()) {
                    return true;
                }
                new StringBuilder().append(file.getAbsolutePath()).append(" delete fail");
                return false;
            } catch (Throwable e) {
                Log.e("SafeModeManager", "exp:" + e.getMessage());
                AssertUtil.fail(e);
                e.printStackTrace();
                return false;
            }
        } else if (!file.isDirectory()) {
            // Something that exists but is neither a file nor a directory is left in place and
            // reported as not deleted.
            return false;
        } else {
            File[] fileArr = null;
            try {
                fileArr = file.listFiles();
            } catch (Throwable e2) {
                e2.printStackTrace();
            }
            // An empty or unreadable listing counts as having no kept children, so the directory
            // itself is then deleted. With children a.txt, which is deleted, and delete_doing,
            // which is kept, the flag becomes true and the directory is reported false.
            if (fileArr == null || fileArr.length <= 0) {
                z = false;
            } else {
                boolean z2 = false;
                for (File file2 : fileArr) {
                    if (deleteRecursively(file2, list)) {
                        if (z2) {
                            z2 = true;
                        }
                    } else {
                        z2 = true;
                    }
                }
                z = z2;
            }
            // a directory is only removed when all of its children were removed
            if (z) {
                return false;
            }
            try {
                if (file.delete()) {
                    return true;
                }
                new StringBuilder().append(file.getAbsolutePath()).append(" delete fail");
                return false;
            } catch (Throwable e3) {
                Log.e("SafeModeManager", "exp:" + e3.getMessage());
                AssertUtil.fail(e3);
                e3.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Reads an int preference; an empty key, a null context or a missing entry yields 0.
     */
    private static int getInt(Context context, String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38934")) {
            return ((Integer) ipChange.ipc$dispatch("38934", new Object[]{context, str})).intValue();
        } else if (TextUtils.isEmpty(str)) {
            return 0;
        } else {
            SharedPreferences preferences = getPreferences(context);
            if (preferences == null) {
                return 0;
            }
            return preferences.getInt(str, 0);
        }
    }

    /**
     * Prefers the monotonic clock since boot, which changes to the wall clock don't affect; the
     * wall clock is used only if that call throws.
     */
    private static long getElapsedRealtime() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38995")) {
            return ((Long) ipChange.ipc$dispatch("38995", new Object[0])).longValue();
        }
        try {
            return SystemClock.elapsedRealtime();
        } catch (Throwable e) {
            return System.currentTimeMillis();
        }
    }

    /**
     * Wraps the current default handler so each uncaught Java exception is counted before the
     * previous handler, if any, runs. Each call stacks another wrapper, and every wrapper records,
     * so two calls would count every crash twice.
     */
    private static void installCrashHandler(final Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39026")) {
            ipChange.ipc$dispatch("39026", new Object[]{context});
            return;
        }
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            private static transient IpChange $ipChange;

            @Override
            public void uncaughtException(@NonNull Thread thread, @NonNull Throwable th) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "38837")) {
                    ipChange.ipc$dispatch("38837", new Object[]{this, thread, th});
                    return;
                }
                // Recording comes first because the previous handler may end the process; putInt
                // commits synchronously, so the count is on disk before that happens.
                SafeModeManager.recordCrash(context, CrashType.JAVA, th);
                if (previousHandler != null) {
                    previousHandler.uncaughtException(thread, th);
                }
            }
        });
    }

    /**
     * Opens the private safe_mode_sp preferences; a null context is reported through
     * AssertUtil.fail and yields null, which every caller here checks.
     */
    @Nullable
    protected static SharedPreferences getPreferences(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38948")) {
            return (SharedPreferences) ipChange.ipc$dispatch("38948", new Object[]{context});
        } else if (context != null) {
            return context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        } else {
            AssertUtil.fail("context is null");
            return null;
        }
    }

    /**
     * Parses the JSON stored under config once and caches the result. A null context gets DEFAULT
     * without filling the cache, and a parse that yields null caches DEFAULT.
     */
    @NonNull
    protected static SafeModeConfig getSafeModeConfig(@NonNull Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38965")) {
            return (SafeModeConfig) ipChange.ipc$dispatch("38965", new Object[]{context});
        } else if (cachedConfig != null) {
            return cachedConfig;
        } else {
            if (context == null) {
                return SafeModeConfig.DEFAULT;
            }
            cachedConfig = GsonUtil.parse(getString(context, "config"), SafeModeConfig.class);
            if (cachedConfig == null) {
                cachedConfig = SafeModeConfig.DEFAULT;
            }
            return cachedConfig;
        }
    }

    /**
     * Reads a string preference; an empty key, a null context or a missing entry yields an empty
     * string.
     */
    protected static String getString(Context context, String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38978")) {
            return (String) ipChange.ipc$dispatch("38978", new Object[]{context, str});
        } else if (TextUtils.isEmpty(str)) {
            return "";
        } else {
            SharedPreferences preferences = getPreferences(context);
            if (preferences == null) {
                return "";
            }
            return preferences.getString(str, "");
        }
    }

    /**
     * After reset_safe_mode_section milliseconds without the process dying, all three counters
     * return to 0, so only launches that crash early build up a streak.
     */
    private static void scheduleCrashCountReset(final Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39035")) {
            ipChange.ipc$dispatch("39035", new Object[]{context});
            return;
        }
        // The no-argument Handler binds to the calling thread's Looper, so onStart must be called
        // on a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "38861")) {
                    ipChange.ipc$dispatch("38861", new Object[]{this});
                    return;
                }
                SafeModeManager.putInt(context, "launch_crash_count", 0);
                SafeModeManager.putInt(context, "launch_foreground_crash_count", 0);
                SafeModeManager.putInt(context, "native_crash_count", 0);
                if (monitor != null) {
                    monitor.monitor(context);
                }
            }
        }, getSafeModeConfig(context).reset_safe_mode_section);
    }

    /**
     * A leftover delete_doing marker means an earlier clearAllData did not finish.
     */
    private static boolean hasPendingDelete(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39045")) {
            return ((Boolean) ipChange.ipc$dispatch("39045", new Object[]{context})).booleanValue();
        } else if (context == null) {
            return false;
        } else {
            return context.getFilesDir() != null && new File(context.getFilesDir(), "delete_doing").exists();
        }
    }

    /**
     * Maps the stored launch crash count to a level without checking config.enable. With the
     * defaults 3 and 5, counts 0 to 2 give NONE, 3 and 4 give MEDIUM, and 5 or more give SERIOUS;
     * a null context gives NONE.
     */
    public static SafeMode inSafeMode(@NonNull Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38998")) {
            return (SafeMode) ipChange.ipc$dispatch("38998", new Object[]{context});
        } else if (context == null) {
            AssertUtil.fail("context is null");
            return SafeMode.NONE;
        } else {
            int i = getInt(context, "launch_crash_count");
            SafeModeConfig safeModeConfig = getSafeModeConfig(context);
            if (i < safeModeConfig.medium_level_count || i >= safeModeConfig.serious_level_count) {
                return i >= safeModeConfig.serious_level_count ? SafeMode.SERIOUS : SafeMode.NONE;
            }
            return SafeMode.MEDIUM;
        }
    }

    /**
     * Public entry for crashes caught elsewhere, such as from a native crash callback. It counts
     * only when safe mode is enabled, native crashes also need enable_native_record, and only the
     * main process records, matching the process where onStart sets things up.
     */
    public static void increaseCrashRecord(Context context, CrashType crashType, @Nullable Throwable th) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39015")) {
            ipChange.ipc$dispatch("39015", new Object[]{context, crashType, th});
            return;
        }
        if (context != null && crashType != null) {
            if (getSafeModeConfig(context).enable && (crashType != CrashType.NATIVE || getSafeModeConfig(context).enable_native_record)) {
                boolean isMainProcess = isMainProcess(context);
                if (isMainProcess) {
                    recordCrash(context, crashType, th);
                }
            }
        }
    }

    /**
     * Resolves the current process name from three sources in turn, each tried only while the name
     * is still empty, and compares it with the package name, which is the default name of the main
     * process. A name that stays empty yields false.
     */
    private static boolean isMainProcess(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39062")) {
            return ((Boolean) ipChange.ipc$dispatch("39062", new Object[]{context})).booleanValue();
        }
        String processName = null;
        // Application.getProcessName exists only from API 28 onward.
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                processName = Application.getProcessName();
            } catch (Throwable e) {
                processName = null;
            }
        }
        int pid = android.os.Process.myPid();
        if (TextUtils.isEmpty(processName)) {
            try {
                ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
                if (activityManager != null) {
                    // Falls back to matching this pid among the running processes that
                    // ActivityManager reports; any failure here is caught and reported.
                    for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
                        if (info != null && info.pid == pid) {
                            processName = info.processName;
                        }
                    }
                }
            } catch (Throwable e2) {
                AssertUtil.fail(e2);
                e2.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(processName)) {
            // fall back to the process command line
            FileInputStream fileInputStream = null;
            InputStreamReader inputStreamReader = null;
            BufferedReader bufferedReader = null;
            try {
                fileInputStream = new FileInputStream(new File("/proc/" + pid + "/cmdline"));
                inputStreamReader = new InputStreamReader(fileInputStream);
                bufferedReader = new BufferedReader(inputStreamReader);
                // The first argument in cmdline ends in a NUL character, which trim removes
                // because it strips every leading and trailing char at or below U+0020.
                processName = bufferedReader.readLine();
                if (!TextUtils.isEmpty(processName)) {
                    processName = processName.trim();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            } finally {
                try {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                    if (inputStreamReader != null) {
                        inputStreamReader.close();
                    }
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                } catch (Throwable th3) {
                    th3.printStackTrace();
                }
            }
        }
        if (!TextUtils.isEmpty(processName)) {
            return TextUtils.equals(context.getPackageName(), processName);
        }
        return false;
    }

    /**
     * Offers the scene to callbacks in registration order and stops at the first one that returns
     * true; onStart uses the result to decide whether the serious level still needs clearAllData.
     * The copy-on-write list lets callbacks register or unregister while this loop runs.
     */
    private static boolean notifyDegrade(Context context, SafeModeScene safeModeScene) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39081")) {
            return ((Boolean) ipChange.ipc$dispatch("39081", new Object[]{context, safeModeScene})).booleanValue();
        }
        for (IOnSafeModeDegrade iOnSafeModeDegrade : degrades) {
            if (iOnSafeModeDegrade != null && iOnSafeModeDegrade.onSafeMode(context, safeModeScene)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a scene for one crash, raising the counters only when the crash falls within
     * reset_safe_mode_section of startup, and hands the scene to the monitor when one exists.
     */
    private static void recordCrash(Context context, CrashType crashType, @Nullable Throwable th) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39090")) {
            ipChange.ipc$dispatch("39090", new Object[]{context, crashType, th});
            return;
        }
        long elapsedRealtime = getElapsedRealtime();
        SafeModeScene safeModeScene = new SafeModeScene();
        safeModeScene.crash_time = System.currentTimeMillis();
        // Example with the default of 30000 ms: startup at 100000 and a crash at 112000 give
        // 12000, so the counters rise; a crash at 140000 gives 40000 and leaves them unchanged,
        // though the scene is still recorded without counts.
        long abs = Math.abs(elapsedRealtime - lastCrashTime);
        if (abs >= 0 && abs < getSafeModeConfig(context).reset_safe_mode_section) {
            int i = getInt(context, "launch_crash_count");
            new StringBuilder().append("occur excep:").append(i + 1);
            putInt(context, "launch_crash_count", i + 1);
            safeModeScene.crash_count = i + 1;
            // Foreground crashes get a second counter on top of launch_crash_count, but only
            // launch_crash_count decides the safe-mode level.
            if (AppLifeCycleMonitor.isForeground()) {
                int i2 = getInt(context, "launch_foreground_crash_count");
                new StringBuilder().append("occur excep foreground:").append(i2 + 1);
                putInt(context, "launch_foreground_crash_count", i2 + 1);
                safeModeScene.foreground_crash_count = i2 + 1;
            }
            // Native crashes arrive only through increaseCrashRecord, which has already checked
            // enable_native_record; the installed handler always passes JAVA.
            if (crashType == CrashType.NATIVE) {
                int i3 = getInt(context, "native_crash_count");
                new StringBuilder().append("occur native excep:").append(i3 + 1);
                putInt(context, "native_crash_count", i3 + 1);
                safeModeScene.native_crash_count = i3 + 1;
            }
        }
        // The throwable is attached even when the crash fell outside the counting window.
        safeModeScene.recentCrash = th;
        if (monitor != null) {
            monitor.recordScene(context, safeModeScene);
        }
    }

    /**
     * Writes with commit so the value is on disk before returning, which matters when the crash
     * handler calls this just before the process may end; an empty key or a null context writes
     * nothing.
     */
    @SuppressLint({"ApplySharedPref"})
    private static void putInt(Context context, String str, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39122")) {
            ipChange.ipc$dispatch("39122", new Object[]{context, str, i});
            return;
        }
        if (!TextUtils.isEmpty(str)) {
            SharedPreferences preferences = getPreferences(context);
            if (preferences != null) {
                SharedPreferences.Editor edit = preferences.edit();
                if (edit != null) {
                    edit.putInt(str, i);
                    edit.commit();
                }
            }
        }
    }

    /**
     * Meant to run once at startup. Only in the main process and with safe mode enabled does it
     * resume an unfinished wipe or judge the crash streak from earlier launches; it then opens the
     * window in which new crashes count.
     */
    public static void onStart(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39100")) {
            ipChange.ipc$dispatch("39100", new Object[]{context});
            return;
        }
        if (context != null) {
            if (isMainProcess(context)) {
                SafeModeConfig safeModeConfig = getSafeModeConfig(context);
                if (safeModeConfig.enable) {
                    if (safeModeConfig.enable_monitor) {
                        // The monitor must exist before the scene is assembled below, because the
                        // scene prefers the monitor's stored record.
                        monitor = new SafeModeMonitor(safeModeConfig);
                    }
                    // A pending wipe takes priority and skips the level check for this launch.
                    if (hasPendingDelete(context)) {
                        clearAllData(context);
                    } else {
                        int i = getInt(context, "launch_crash_count");
                        int i2 = getInt(context, "launch_foreground_crash_count");
                        new StringBuilder().append("init crash_count:").append(i).append(" foreground_crash_count:").append(i2);
                        // Fields that the stored record leaves at 0 are filled from the preference
                        // counters; the native count is filled only when native recording is on.
                        SafeModeScene safeModeScene = monitor == null ? null : SafeModeScene.parseString(monitor.getRecord(context));
                        if (safeModeScene == null) {
                            safeModeScene = new SafeModeScene();
                        }
                        if (safeModeScene.crash_count == 0) {
                            safeModeScene.crash_count = i;
                        }
                        if (safeModeScene.foreground_crash_count == 0) {
                            safeModeScene.foreground_crash_count = i2;
                        }
                        if (safeModeConfig.enable_native_record && safeModeScene.native_crash_count == 0) {
                            safeModeScene.native_crash_count = getInt(context, "native_crash_count");
                        }
                        // MEDIUM only notifies callbacks and keeps the counters, so the next
                        // launch that crashes early moves the count toward serious_level_count.
                        if (i >= safeModeConfig.medium_level_count && i < safeModeConfig.serious_level_count) {
                            Log.w("SafeModeManager", "occur medium");
                            notifyDegrade(context, safeModeScene);
                        } else if (i >= safeModeConfig.serious_level_count) {
                            Log.e("SafeModeManager", "occur serious");
                            putInt(context, "launch_crash_count", 0);
                            putInt(context, "launch_foreground_crash_count", 0);
                            putInt(context, "native_crash_count", 0);
                            if (!notifyDegrade(context, safeModeScene)) {
                                clearAllData(context);
                            }
                            if (monitor != null) {
                                monitor.recordScene(context, safeModeScene);
                            }
                        }
                    }
                    // These steps run after the level check on every enabled main-process start,
                    // whichever branch ran: startup time becomes the window's origin, the handler
                    // starts counting crashes, and the scheduled reset closes the window.
                    lastCrashTime = getElapsedRealtime();
                    installCrashHandler(context);
                    scheduleCrashCountReset(context);
                }
            }
        }
    }

    /**
     * Callbacks may be added more than once and are kept in registration order. notifyDegrade runs
     * them from onStart, so they must be registered before onStart to take part.
     */
    public static void registerDegrade(IOnSafeModeDegrade iOnSafeModeDegrade) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39110")) {
            ipChange.ipc$dispatch("39110", new Object[]{iOnSafeModeDegrade});
            return;
        }
        degrades.add(iOnSafeModeDegrade);
    }

    /**
     * Stores the config as JSON for a later process, since getSafeModeConfig keeps its cached
     * value; a null config removes the key, so the next process falls back to DEFAULT. A null
     * context does nothing.
     */
    @SuppressLint({"ApplySharedPref"})
    public static void saveConfig(Context context, SafeModeConfig safeModeConfig) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39115")) {
            ipChange.ipc$dispatch("39115", new Object[]{context, safeModeConfig});
        } else if (context != null) {
            if (safeModeConfig == null) {
                SharedPreferences preferences = getPreferences(context);
                if (preferences != null) {
                    preferences.edit().remove(PRE_KEY_CONFIG).commit();
                }
            } else {
                setString(context, PRE_KEY_CONFIG, GsonUtil.toJson(safeModeConfig));
            }
        }
    }

    /**
     * Writes a string preference with commit; an empty key or a null context writes nothing.
     */
    @SuppressLint({"ApplySharedPref"})
    protected static void setString(Context context, String str, String str2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39141")) {
            ipChange.ipc$dispatch("39141", new Object[]{context, str, str2});
            return;
        }
        if (!TextUtils.isEmpty(str)) {
            SharedPreferences preferences = getPreferences(context);
            if (preferences != null) {
                SharedPreferences.Editor edit = preferences.edit();
                if (edit != null) {
                    edit.putString(str, str2);
                    edit.commit();
                }
            }
        }
    }

    /**
     * Removes one registration of the callback, so a callback added twice needs two calls.
     */
    public static void unregisterDegrade(IOnSafeModeDegrade iOnSafeModeDegrade) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39150")) {
            ipChange.ipc$dispatch("39150", new Object[]{iOnSafeModeDegrade});
            return;
        }
        degrades.remove(iOnSafeModeDegrade);
    }
}
