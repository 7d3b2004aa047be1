/*
 * Tracks whether Flutter engine creation keeps failing across app launches, and decides whether
 * the engine, or a lazy retry, may still be attempted. Before creating the engine a launch sets a
 * persisted creating flag. After creation a delayed task clears the flag and zeroes the failure
 * count. If the next launch finds the flag still set, beforeInitialized counts one more failure.
 * The counter and the flag live in one preferences store, while the limits, fallback route and
 * on/off switch come from remote config loaded once when the singleton is built.
 */
package cn.alrebex.android.flutter.safemode;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import cn.alrebex.android.flutter.utils.FlutterTraceUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.eason.JsonField;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.idlefish.flutterboost.FlutterBoost;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.storage.PreferencesUtils;
import com.calteno.open.foundation.utils.system.VersionUtil;

public class FlutterSafeStrategy {
    // Patch hook; the instant-run runtime locates this field by name.
    private static transient IpChange $ipChange;
    public static final String TAG = "FlutterSafeStrategy";
    /**
     * Loaded once in the constructor and never null afterwards, because loadConfig substitutes
     * defaults; every decision method reads it.
     */
    private SafeModeConfig config;

    /**
     * Every counter and flag read or write goes through this one named store, so wiping it clears
     * the failure count and the creating flag together.
     */
    private static PreferencesUtils.SharedPreferencesProxy preferences() {
        if (AndroidInstantRuntime.support($ipChange, "21343")) {
            return (PreferencesUtils.SharedPreferencesProxy) $ipChange.ipc$dispatch("21343", new Object[0]);
        }
        return PreferencesUtils.getInstance("flutter_safe_mode");
    }

    /**
     * Read-then-write of the counter, so a stored 1 becomes 2. commit() writes synchronously, so
     * the new count is persisted before engine setup continues.
     */
    @SuppressLint("ApplySharedPref")
    private void increaseEngineFailedTimes() {
        if (AndroidInstantRuntime.support($ipChange, "21398")) {
            $ipChange.ipc$dispatch("21398", new Object[]{this});
            return;
        }
        int times = getRetryTimes();
        SharedPreferences.Editor editor = preferences().edit();
        editor.putInt("flutter_engine_failed_times", times + 1).commit();

        String msg = String.format("increase engine failed times: %s", times + 1);
        FlutterTraceUtils.trace(TAG, msg);
        log(msg);
    }

    /**
     * Falls back to a default SafeModeConfig when the remote value is missing, so callers
     * dereference config without null checks; with defaults mEnable is false.
     */
    private void loadConfig() {
        if (AndroidInstantRuntime.support($ipChange, "21404")) {
            $ipChange.ipc$dispatch("21404", new Object[]{this});
            return;
        }
        config = AguaEntry.getInstance().getValue(SafeModeConfig.FLUTTER_CONFIG, SafeModeConfig.class);
        if (config == null) {
            config = new SafeModeConfig();
        }
    }

    private static void log(String msg) {
        if (AndroidInstantRuntime.support($ipChange, "21544")) {
            $ipChange.ipc$dispatch("21544", new Object[]{msg});
            return;
        }
        Logger.d(TAG, msg);
    }

    /**
     * Called both when a launch finds no leftover creating flag and from the delayed success task
     * in onEngineCreated.
     */
    private void resetEngineFailedTimes() {
        if (AndroidInstantRuntime.support($ipChange, "21683")) {
            $ipChange.ipc$dispatch("21683", new Object[]{this});
            return;
        }
        log("resetEngineFailedTimes");
        preferences().setInt("flutter_engine_failed_times", 0);
    }

    /**
     * When safe mode is switched off, the stored count is zeroed as a side effect and retrying is
     * allowed. Otherwise the test is strict: with limit 2, counts 0 and 1 allow a retry and 2
     * refuses it.
     */
    private boolean isRetryAllowed(int maxRetryTimes) {
        if (AndroidInstantRuntime.support($ipChange, "21738")) {
            return (Boolean) $ipChange.ipc$dispatch("21738", new Object[]{this, maxRetryTimes});
        } else if (!config.mEnable) {
            resetEngineFailedTimes();
            return true;
        } else {
            return getRetryTimes() < maxRetryTimes;
        }
    }

    /**
     * Returns a constant false unless a patch takes over.
     */
    @Deprecated
    public boolean flutterMusicAlbumAble() {
        if (AndroidInstantRuntime.support($ipChange, "21204")) {
            return (Boolean) $ipChange.ipc$dispatch("21204", new Object[]{this});
        }
        return false;
    }

    /**
     * The JVM initialises the holder class on the first call, so the constructor, with its config
     * load and possible store wipe, runs lazily and only once.
     */
    public static FlutterSafeStrategy instance() {
        if (AndroidInstantRuntime.support($ipChange, "21468")) {
            return (FlutterSafeStrategy) $ipChange.ipc$dispatch("21468", new Object[0]);
        }
        return InstanceHolder.instance;
    }

    /**
     * Reads the init_flutter_engine switch, true by default; unlike the retry checks it ignores
     * the failure count.
     */
    public boolean allowInitFlutter() {
        if (AndroidInstantRuntime.support($ipChange, "21116")) {
            return (Boolean) $ipChange.ipc$dispatch("21116", new Object[]{this});
        }
        return config.mInitFlutter;
    }

    /**
     * Uses commit() so the flag is persisted before the engine is created, and a creation that
     * kills the process still leaves it set for the next launch. Must follow beforeInitialized in
     * a launch, or that check would read the flag just set and count a failure.
     */
    @SuppressLint("ApplySharedPref")
    public void beforeCreateEngine() {
        if (AndroidInstantRuntime.support($ipChange, "21122")) {
            $ipChange.ipc$dispatch("21122", new Object[]{this});
            return;
        }
        log("beforeCreateEngine");
        preferences().edit().putBoolean("flutter_engine_creating", true).commit();
    }

    /**
     * A flag still true means the previous creation never reached the delayed clear in
     * onEngineCreated, so one failure is added; otherwise the count restarts at zero. The flag
     * itself is left for beforeCreateEngine and onEngineCreated.
     */
    public void beforeInitialized() {
        if (AndroidInstantRuntime.support($ipChange, "21131")) {
            $ipChange.ipc$dispatch("21131", new Object[]{this});
        } else if (preferences().getBoolean("flutter_engine_creating", false)) {
            increaseEngineFailedTimes();
        } else {
            resetEngineFailedTimes();
        }
    }

    /**
     * Gates engine creation with the smaller launch_retry_times limit (default 2), so two
     * consecutive unfinished creations disable the engine until the count is reset.
     */
    public boolean flutterEngineEnable() {
        if (AndroidInstantRuntime.support($ipChange, "21141")) {
            return (Boolean) $ipChange.ipc$dispatch("21141", new Object[]{this});
        }
        return isRetryAllowed(config.mLaunchRetryTimes);
    }

    /**
     * Any exception from the FlutterBoost lookup is reported as not running rather than thrown.
     */
    public boolean flutterIsRunning() {
        if (AndroidInstantRuntime.support($ipChange, "21148")) {
            return (Boolean) $ipChange.ipc$dispatch("21148", new Object[]{this});
        }
        try {
            return FlutterBoost.instance().getEngine() != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Route to open instead of the Flutter page, taken from fallback_url or the built-in default.
     */
    public String getFallbackUrl() {
        if (AndroidInstantRuntime.support($ipChange, "21301")) {
            return (String) $ipChange.ipc$dispatch("21301", new Object[]{this});
        }
        return config.mFallbackUrl;
    }

    /**
     * Persisted count of consecutive unfinished engine creations; 0 when never written or after a
     * wipe.
     */
    public int getRetryTimes() {
        if (AndroidInstantRuntime.support($ipChange, "21391")) {
            return (Integer) $ipChange.ipc$dispatch("21391", new Object[]{this});
        }
        return preferences().getInt("flutter_engine_failed_times", 0);
    }

    /**
     * The clear and reset are delayed by check_mil milliseconds (500 by default), so a crash
     * within that window after creation still leaves the flag set and counts as a failure next
     * launch.
     */
    public void onEngineCreated() {
        if (AndroidInstantRuntime.support($ipChange, "21624")) {
            $ipChange.ipc$dispatch("21624", new Object[]{this});
        } else {
            ThreadManager.postDelayed(0, new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "21063")) {
                        $ipChange.ipc$dispatch("21063", new Object[]{this});
                        return;
                    }
                    FlutterSafeStrategy.preferences().setBoolean("flutter_engine_creating", false);
                    FlutterSafeStrategy.this.resetEngineFailedTimes();
                }
            }, config.mCheckMillion);
        }
    }

    /**
     * Uses the larger max_retry_times limit (default 7), so lazy loading can still retry after
     * launch creation is disabled: at count 3 flutterEngineEnable is false but this returns true.
     */
    public boolean retryLazyLoad() {
        if (AndroidInstantRuntime.support($ipChange, "21731")) {
            return (Boolean) $ipChange.ipc$dispatch("21731", new Object[]{this});
        }
        return isRetryAllowed(config.mMaxRetryTimes);
    }

    /**
     * After a replace install the stored count and flag are discarded, so failures recorded before
     * the reinstall do not block the new install.
     */
    private FlutterSafeStrategy() {
        loadConfig();
        if (VersionUtil.isReplaceInstall()) {
            preferences().edit().clear().apply();
        }
    }

    private static final class InstanceHolder {
        static final FlutterSafeStrategy instance = new FlutterSafeStrategy();
    }

    /**
     * Remote config mapped through the JsonField names; the field initialisers are the values used
     * when no config is found.
     */
    public static class SafeModeConfig {
        public static final String FLUTTER_CONFIG = "flutter_config";
        @JsonField(name = "check_mil")
        public int mCheckMillion = 500;
        @JsonField(name = "enable")
        public boolean mEnable = false;
        @JsonField(name = "fallback_url")
        public String mFallbackUrl = "dtxuexi://appclient/page/study_feeds?url=https://h5.studyapp.example/page/download.html";
        @JsonField(name = "init_flutter_engine")
        public boolean mInitFlutter = true;
        @JsonField(name = "launch_retry_times")
        public int mLaunchRetryTimes = 2;
        @JsonField(name = "max_retry_times")
        public int mMaxRetryTimes = 7;
    }
}
