/*
 * Gives the rest of the library one static access point to the active ANRCanaryConfig, lazily
 * falling back to a default config when init has not supplied one. Numeric getters read the
 * configured value and substitute a built-in default when it is out of range, some of them only
 * when ACUtils.isTest() is false. Provider-backed getters resolve their provider once, preferring
 * the config's and otherwise a default singleton, cache it in a static field, and turn any
 * exception from it into a logged fallback result. Because those providers and the merged
 * poll-method set are cached on first use, init affects them only if it runs before that use.
 */
package com.alibaba.android.dingtalk.anrcanary;

import android.content.Context;
import android.os.Handler;

import com.alibaba.android.dingtalk.anrcanary.base.defaults.DefaultSubThreadHandlerProvider;
import com.alibaba.android.dingtalk.anrcanary.base.defaults.ISubThreadHandlerProvider;
import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ACUtils;
import com.alibaba.android.dingtalk.anrcanary.compat.IAbortOccurCallback;
import com.alibaba.android.dingtalk.anrcanary.compat.IFallbackCallback;
import com.alibaba.android.dingtalk.anrcanary.compat.ILibLoader;
import com.alibaba.android.dingtalk.anrcanary.data.AppState;
import com.alibaba.android.dingtalk.anrcanary.data.MemoryState;
import com.alibaba.android.dingtalk.anrcanary.defaults.DefaultAppStateProvider;
import com.alibaba.android.dingtalk.anrcanary.defaults.DefaultConfigSwitch;
import com.alibaba.android.dingtalk.anrcanary.defaults.DefaultMemoryStateProvider;
import com.alibaba.android.dingtalk.anrcanary.defaults.DefaultPollMethodList;
import com.alibaba.android.dingtalk.anrcanary.interfaces.ConfigSwitch;
import com.alibaba.android.dingtalk.anrcanary.interfaces.IAppStateProvider;
import com.alibaba.android.dingtalk.anrcanary.interfaces.IMemoryStateProvider;
import com.alibaba.android.dingtalk.anrcanary.interfaces.PollMethod;

import java.util.HashSet;
import java.util.Set;

public class ANRCanaryContext {
    private static Context applicationContext;
    private static volatile ANRCanaryConfig config;
    private static IAppStateProvider appStateProvider;
    private static ConfigSwitch configSwitch;
    private static IMemoryStateProvider memoryStateProvider;
    private static ISubThreadHandlerProvider subThreadHandlerProvider;
    private static volatile Set<PollMethod> pollMethodSet;

    /**
     * Double-checked lazy init: the volatile field lets the unlocked first check see a fully built
     * config, and the locked second check keeps two threads from both installing a default.
     * Returns whatever init last stored, or a default config when that is null.
     */
    private static ANRCanaryConfig getConfig() {
        if (config == null) {
            synchronized (ANRCanaryContext.class) {
                if (config == null) {
                    config = ANRCanaryConfig.getDefaultConfig();
                }
            }
        }
        return config;
    }

    public static IAbortOccurCallback getAbortOccurCallback() {
        return getConfig().getAbortOccurCallback();
    }

    /**
     * E.g. 0 or -5 is read as 300, while 250 is kept.
     */
    public static int getAggregateTaskMaxDuration() {
        int duration = getConfig().getAggregateMaxDuration();
        return (duration > 0) ? duration : 300;
    }

    /**
     * The provider chosen on the first call is kept from then on; if its getAppState throws, the
     * error is logged and an AppState built with no values set is returned instead.
     */
    public static AppState getAppState() {
        if (appStateProvider == null) {
            synchronized (ANRCanaryContext.class) {
                if (appStateProvider == null) {
                    appStateProvider = getConfig().getAppStateProvider();
                    if (appStateProvider == null) {
                        appStateProvider = DefaultAppStateProvider.getInstance();
                    }
                }
            }
        }

        try {
            return appStateProvider.getAppState();
        } catch (Throwable t) {
            ACLog.e(t.getLocalizedMessage(), t);
            return AppState.Builder.newBuilder().build();
        }
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Any exception from the switch yields defaultValue, so isFeatureOpen reads a failing switch
     * as false and isFeatureFallback reads it as true.
     */
    public static boolean getConfigSwitch(String func, boolean defaultValue) {
        if (configSwitch == null) {
            synchronized (ANRCanaryContext.class) {
                if (configSwitch == null) {
                    configSwitch = getConfig().getConfigSwitch();
                    if (configSwitch == null) {
                        configSwitch = DefaultConfigSwitch.getInstance();
                    }
                }
            }
        }

        try {
            return configSwitch.isSwitchEnable(func, defaultValue);
        } catch (Throwable t) {
            ACLog.e(t.getLocalizedMessage(), t);
            return defaultValue;
        }
    }

    public static long getDeadLoopDetectProcMinCPUTime() {
        long value = getConfig().getDeadLoopDetectProcMinCPUTime();
        // E.g. 200 becomes 1000 while 334 is kept; when ACUtils.isTest() is true even 0 passes
        // through.
        if (value <= 333 && !ACUtils.isTest()) {
            value = 1000;
        }
        return value;
    }

    public static float getDeadLoopDetectThreadMinCPURate() {
        float rate = getConfig().getDeadLoopDetectThreadMinCPURate();
        // Bounds are exclusive here, unlike the stack-weight check: 0 and 1.0 both become 0.1, 0.3
        // is kept.
        if ((rate <= 0 || rate >= 1) && !ACUtils.isTest()) {
            rate = 0.1F;
        }
        return rate;
    }

    public static IFallbackCallback getFallbackCallback() {
        return getConfig().getFallbackCallback();
    }

    public static int getHugeTaskMinDuration() {
        int duration = getConfig().getHugeTaskMinDuration();
        return (duration > 0) ? duration : 300;
    }

    public static int getIdleTaskMinDuration() {
        int duration = getConfig().getIdleTaskMinDuration();
        return (duration > 0) ? duration : 100;
    }

    public static int getIntensiveTaskMinStackCount() {
        int count = getConfig().getIntensiveTaskMinStackCount();
        return (count > 2) ? count : 3;
    }

    public static float getIntensiveTaskStackMaxWeight() {
        float weight = getConfig().getIntensiveTaskStackMaxWeight();
        // Both ends are allowed: 0 and 1 are kept, while 1.2 or -0.1 become 0.5.
        return (weight < 0 || weight > 1) ? 0.5F : weight;
    }

    public static ILibLoader getLibLoader() {
        return getConfig().getLibLoader();
    }

    public static long getLostThreadDetectInterval() {
        long value = getConfig().getLostThreadDetectInterval();
        // E.g. 120000 is below the 300000 floor and becomes 900000.
        if (value < 5 * 60 * 1000 && !ACUtils.isTest()) {
            value = 15 * 60 * 1000;
        }
        return value;
    }

    public static MemoryState getMemoryState() {
        if (memoryStateProvider == null) {
            synchronized (ANRCanaryContext.class) {
                if (memoryStateProvider == null) {
                    memoryStateProvider = getConfig().getMemoryStateProvider();
                    if (memoryStateProvider == null) {
                        memoryStateProvider = DefaultMemoryStateProvider.getInstance();
                    }
                }
            }
        }
        try {
            return memoryStateProvider.getMemoryState();
        } catch (Throwable t) {
            ACLog.e(t.getLocalizedMessage(), t);
            // A failing provider is logged and reported as MemoryState.NORMAL.
            return MemoryState.NORMAL;
        }
    }

    public static int getPendingTaskMaxCount() {
        int count = getConfig().getPendingTaskMaxCount();
        return (count > 0) ? count : 300;
    }

    /**
     * Built once as a new HashSet of the default poll methods plus any configured ones, so
     * configured entries add to the defaults and duplicates collapse under PollMethod's equality.
     * The merged set is cached and every caller receives the same mutable object.
     */
    public static Set<PollMethod> getPollMethodSet() {
        if (pollMethodSet == null) {
            synchronized (ANRCanaryContext.class) {
                if (pollMethodSet == null) {
                    Set<PollMethod> newSet = new HashSet<>();
                    newSet.addAll(DefaultPollMethodList.getDefaultPollMethodSet());
                    Set<PollMethod> set = getConfig().getPollMethodSet();
                    if (!ACUtils.isEmpty(set)) {
                        newSet.addAll(set);
                    }
                    pollMethodSet = newSet;
                }
            }
        }
        return pollMethodSet;
    }

    /**
     * No range check, so whatever the config holds, 0 or negative included, is returned.
     */
    public static int getSlowMessageQueueMinSize() {
        return getConfig().getSlowMessageQueueMinSize();
    }

    public static int getStackSamplerInterval() {
        int value = getConfig().getStackSamplerInterval();
        return (value > 0) ? value : 100;
    }

    public static float getStackSamplerIntervalExtendFactor() {
        float extend = getConfig().getStackSamplerIntervalExtendFactor();
        // Accepts 1 to 2 inclusive; e.g. 0.8 or 2.5 become 1.5, while 2.0 is kept.
        return extend < 1 || extend > 2 ? 1.5F : extend;
    }

    public static Handler getSubThreadHandler() {
        if (subThreadHandlerProvider == null) {
            synchronized (ANRCanaryContext.class) {
                if (subThreadHandlerProvider == null) {
                    subThreadHandlerProvider = getConfig().getSubThreadHandlerProvider();
                    if (subThreadHandlerProvider == null) {
                        subThreadHandlerProvider = DefaultSubThreadHandlerProvider.getInstance();
                    }
                }
            }
        }
        // If the cached provider throws, the default provider's handler serves this call only, and
        // the cached provider stays in place for later calls.
        try {
            return subThreadHandlerProvider.getSubThreadHandler();
        } catch (Throwable t) {
            ACLog.e(t.getLocalizedMessage(), t);
            return DefaultSubThreadHandlerProvider.getInstance().getSubThreadHandler();
        }
    }

    public static int getSystemBusyAllowDelayCountThreshold() {
        int count = getConfig().getSystemBusyAllowDelayCountThreshold();
        return (count > 0) ? count : 3;
    }

    public static int getSystemBusyDispatchDelayThreshold() {
        int duration = getConfig().getSystemBusyDispatchDelayThreshold();
        return (duration > 0) ? duration : 300;
    }

    public static int getSystemBusyTaskInterval() {
        int duration = getConfig().getSystemBusyTaskInterval();
        return (duration > 0) ? duration : 300;
    }

    public static int getTraceExpireDay() {
        int day = getConfig().getTraceExpireDay();
        return (day > 0) ? day : 14;
    }

    /**
     * Replaces the config without locking; passing null makes the next getConfig() build a
     * default. Providers and the poll-method set already resolved from an earlier config stay
     * cached.
     */
    public static void init(Context context, ANRCanaryConfig newConfig) {
        applicationContext = context;
        config = newConfig;
        if (ACUtils.isTest()) {
            ACLog.i("ANRCanary, initConfig = " + newConfig);
        }
    }

    public static boolean isDebug() {
        return getConfig().isDebug();
    }

    public static boolean isEnableANRTracer() {
        // Forced on whenever ACUtils.isRelease() is false, whatever the config says.
        return getConfig().isEnableANRTracer() || !ACUtils.isRelease();
    }

    public static boolean isEnableBarrierLeakDetect() {
        return getConfig().isEnableBarrierLeakDetect();
    }

    public static boolean isEnableDiagnosisANR() {
        return getConfig().isEnableDiagnosisANR();
    }

    public static boolean isEnableLostThreadDetect() {
        return getConfig().isEnableLostThreadDetect();
    }

    /**
     * Reads the switch with default true, so a switch that throws counts as fallen back.
     */
    public static boolean isFeatureFallback(String func) {
        return getConfigSwitch(func, true);
    }

    /**
     * Reads the switch with default false, so a switch that throws counts as closed.
     */
    public static boolean isFeatureOpen(String func) {
        return getConfigSwitch(func, false);
    }

    public static boolean isRc() {
        return getConfig().isRc();
    }
}
