/*
 * Holds ANR-monitoring tuning values and plug-in hooks as a read-only bundle built through the
 * nested Builder. Callers start from Builder.newBuilder() or getDefaultConfig(), chain setters
 * that each overwrite one pending value and return the same Builder, then call build(), which
 * copies every pending field into a new instance through the private constructor. The built object
 * exposes only getters, so its values are fixed once built, though object-valued entries such as
 * the poll-method set are held by reference. Values are stored unchecked here; ANRCanaryContext
 * applies range checks and built-in fallbacks when it reads them.
 */
package com.alibaba.android.dingtalk.anrcanary;

import com.alibaba.android.dingtalk.anrcanary.base.defaults.ISubThreadHandlerProvider;
import com.alibaba.android.dingtalk.anrcanary.compat.IAbortOccurCallback;
import com.alibaba.android.dingtalk.anrcanary.compat.IFallbackCallback;
import com.alibaba.android.dingtalk.anrcanary.compat.ILibLoader;
import com.alibaba.android.dingtalk.anrcanary.interfaces.ConfigSwitch;
import com.alibaba.android.dingtalk.anrcanary.interfaces.IAppStateProvider;
import com.alibaba.android.dingtalk.anrcanary.interfaces.IMemoryStateProvider;
import com.alibaba.android.dingtalk.anrcanary.interfaces.PollMethod;

import java.util.Set;

public class ANRCanaryConfig {
    private boolean mIsDebug = false;
    private boolean mIsRc = false;
    /**
     * Like the other numeric fields this stays 0 only until build() copies the Builder's value in;
     * ANRCanaryContext reads 0 or less here as 100.
     */
    private int mIdleTaskMinDuration;
    /**
     * ANRCanaryContext reads 0 or less as 300.
     */
    private int mHugeTaskMinDuration;
    /**
     * Read through ANRCanaryContext.getAggregateTaskMaxDuration, which turns 0 or less into 300;
     * e.g. -1 is read as 300 and 250 stays 250.
     */
    private int mAggregateMaxDuration;
    /**
     * Values of 0 or less are read back as 300.
     */
    private int mPendingTaskMaxCount;
    /**
     * Values of 0 or less are read back as 100.
     */
    private int mStackSamplerInterval;
    /**
     * ANRCanaryContext keeps only values from 1 to 2 inclusive; e.g. 2.5 is read back as 1.5 while
     * 2.0 is kept.
     */
    private float mStackSamplerIntervalExtendFactor;
    /**
     * Counts of 2 or less are read back as 3; e.g. 1 becomes 3 and 4 is kept.
     */
    private int mIntensiveTaskMinStackCount;
    /**
     * Weights outside 0 to 1 inclusive are read back as 0.5, so both 0 and 1 survive.
     */
    private float mIntensiveTaskStackMaxWeight;
    private int mSystemBusyTaskInterval;
    private int mSystemBusyDispatchDelayThreshold;
    /**
     * Counts of 0 or less are read back as 3.
     */
    private int mSystemBusyAllowDelayCountThreshold;
    /**
     * Values of 0 or less are read back as 14.
     */
    private int mTraceExpireDay;
    private boolean mEnableLostThreadDetect;
    private boolean mEnableBarrierLeakDetect;
    private boolean mEnableANRTracer;
    private boolean mEnableDiagnosisANR;
    /**
     * Unless ACUtils.isTest() is true, values below 300000 are read back as 900000.
     */
    private long mLostThreadDetectInterval;
    /**
     * Unless ACUtils.isTest() is true, values of 333 or less are read back as 1000.
     */
    private long mDeadLoopDetectProcMinCPUTime;
    /**
     * Unless ACUtils.isTest() is true, only rates strictly between 0 and 1 survive; 0 or 1.0 are
     * read back as 0.1.
     */
    private float mDeadLoopDetectThreadMinCPURate;
    /**
     * ANRCanaryContext passes this on with no fallback, so 0 or a negative value reaches callers
     * exactly as set.
     */
    private int mSlowMessageQueueMinSize;
    /**
     * When null, ANRCanaryContext resolves a default provider on first use and caches it; the same
     * holds for the app-state, memory-state and config-switch fields below.
     */
    private ISubThreadHandlerProvider mSubThreadHandlerProvider;
    private IAppStateProvider mAppStateProvider;
    private IMemoryStateProvider mMemoryStateProvider;
    /**
     * ANRCanaryContext hands this to callers as is, null included; the same is true of the
     * fallback callback and the library loader.
     */
    private IAbortOccurCallback mAbortOccurCallback;
    private IFallbackCallback mFallbackCallback;
    private ILibLoader mLibLoader;
    private ConfigSwitch mConfigSwitch;
    /**
     * Merged into the default poll methods by ANRCanaryContext rather than replacing them.
     */
    private Set<PollMethod> mPollMethodSet;

    /**
     * Each call builds a fresh instance carrying only the Builder's field initializers, with every
     * provider, callback and the poll-method set left null.
     */
    public static ANRCanaryConfig getDefaultConfig() {
        return new Builder().build();
    }

    public IAbortOccurCallback getAbortOccurCallback() {
        return mAbortOccurCallback;
    }

    public int getAggregateMaxDuration() {
        return mAggregateMaxDuration;
    }

    public IAppStateProvider getAppStateProvider() {
        return mAppStateProvider;
    }

    public ConfigSwitch getConfigSwitch() {
        return mConfigSwitch;
    }

    public long getDeadLoopDetectProcMinCPUTime() {
        return mDeadLoopDetectProcMinCPUTime;
    }

    public float getDeadLoopDetectThreadMinCPURate() {
        return mDeadLoopDetectThreadMinCPURate;
    }

    public IFallbackCallback getFallbackCallback() {
        return mFallbackCallback;
    }

    public int getHugeTaskMinDuration() {
        return mHugeTaskMinDuration;
    }

    public int getIdleTaskMinDuration() {
        return mIdleTaskMinDuration;
    }

    public int getIntensiveTaskMinStackCount() {
        return mIntensiveTaskMinStackCount;
    }

    public float getIntensiveTaskStackMaxWeight() {
        return mIntensiveTaskStackMaxWeight;
    }

    public ILibLoader getLibLoader() {
        return mLibLoader;
    }

    public long getLostThreadDetectInterval() {
        return mLostThreadDetectInterval;
    }

    public IMemoryStateProvider getMemoryStateProvider() {
        return mMemoryStateProvider;
    }

    public int getPendingTaskMaxCount() {
        return mPendingTaskMaxCount;
    }

    /**
     * Returns the very set object handed to the Builder, or null if none was given.
     */
    public Set<PollMethod> getPollMethodSet() {
        return mPollMethodSet;
    }

    public int getSlowMessageQueueMinSize() {
        return mSlowMessageQueueMinSize;
    }

    public int getStackSamplerInterval() {
        return mStackSamplerInterval;
    }

    public float getStackSamplerIntervalExtendFactor() {
        return mStackSamplerIntervalExtendFactor;
    }

    public ISubThreadHandlerProvider getSubThreadHandlerProvider() {
        return mSubThreadHandlerProvider;
    }

    public int getSystemBusyAllowDelayCountThreshold() {
        return mSystemBusyAllowDelayCountThreshold;
    }

    public int getSystemBusyDispatchDelayThreshold() {
        return mSystemBusyDispatchDelayThreshold;
    }

    public int getSystemBusyTaskInterval() {
        return mSystemBusyTaskInterval;
    }

    public int getTraceExpireDay() {
        return mTraceExpireDay;
    }

    public boolean isDebug() {
        return mIsDebug;
    }

    public boolean isEnableANRTracer() {
        return mEnableANRTracer;
    }

    public boolean isEnableBarrierLeakDetect() {
        return mEnableBarrierLeakDetect;
    }

    public boolean isEnableDiagnosisANR() {
        return mEnableDiagnosisANR;
    }

    public boolean isEnableLostThreadDetect() {
        return mEnableLostThreadDetect;
    }

    public boolean isRc() {
        return mIsRc;
    }

    /**
     * ANRCanaryContext.init logs this text when ACUtils.isTest() is true.
     */
    @Override
    public String toString() {
        return "ANRCanaryConfig{" +
                "mIsDebug=" + mIsDebug +
                "mIsRc=" + mIsRc +
                ", mIdleTaskMinDuration=" + mIdleTaskMinDuration +
                ", mHugeTaskMinDuration=" + mHugeTaskMinDuration +
                ", mAggregateMaxDuration=" + mAggregateMaxDuration +
                ", mPendingTaskMaxCount=" + mPendingTaskMaxCount +
                ", mStackSamplerInterval=" + mStackSamplerInterval +
                ", mStackSamplerIntervalExtendFactor=" + mStackSamplerIntervalExtendFactor +
                ", mSystemBusyTaskInterval=" + mSystemBusyTaskInterval +
                ", mSystemBusyDispatchDelayThreshold=" + mSystemBusyDispatchDelayThreshold +
                ", mSystemBusyAllowDelayCountThreshold=" + mSystemBusyAllowDelayCountThreshold +
                ", mTraceExpireDay=" + mTraceExpireDay +
                ", mEnableLostThreadDetect=" + mEnableLostThreadDetect +
                ", mEnableBarrierLeakDetect=" + mEnableBarrierLeakDetect +
                ", mEnableANRTracer=" + mEnableANRTracer +
                ", mEnableDiagnosisANR=" + mEnableDiagnosisANR +
                ", mLostThreadDetectInterval=" + mLostThreadDetectInterval +
                ", mDeadLoopDetectProcMinCPUTime=" + mDeadLoopDetectProcMinCPUTime +
                ", mDeadLoopDetectThreadMinCPURate=" + mDeadLoopDetectThreadMinCPURate +
                ", mSubThreadHandlerProvider=" + mSubThreadHandlerProvider +
                ", mAppStateProvider=" + mAppStateProvider +
                ", mMemoryStateProvider=" + mMemoryStateProvider +
                ", mAbortOccurCallback=" + mAbortOccurCallback +
                ", mFallbackCallback=" + mFallbackCallback +
                ", mLibLoader=" + mLibLoader +
                ", mConfigSwitch=" + mConfigSwitch +
                ", mPollMethodSet=" + mPollMethodSet +
                '}';
    }

    /**
     * Private so that the only instances come from Builder.build().
     */
    private ANRCanaryConfig() {
    }

    /**
     * Collects pending values in fields that mirror the config's; the initializers below are the
     * defaults used when a setter is never called. build() does not reset the Builder, so building
     * again yields another config with the same values, and later setter calls leave configs
     * already built unchanged.
     */
    public static final class Builder {
        private boolean mIsDebug = false;
        private boolean mIsRc = false;
        private int mIdleTaskMinDuration = 100;            // 100ms
        private int mHugeTaskMinDuration = 300;            // 300ms
        private int mAggregateMaxDuration = 300;           // 300ms
        private int mPendingTaskMaxCount = 300;            // pendingTaskQueue的最大长度
        private int mStackSamplerInterval = 100;           // 100ms
        private float mStackSamplerIntervalExtendFactor = 1.5F; // 间隔拉伸因子
        private int mIntensiveTaskMinStackCount = 3;       // 密集任务判定的最小堆栈采样次数
        private float mIntensiveTaskStackMaxWeight = 0.5F; // 密集任务判定的堆栈最大权重
        private int mSystemBusyTaskInterval = 300;         // 主线程繁忙状态任务间隔
        private int mSystemBusyDispatchDelayThreshold = 300; // 判定延迟的时间阈值
        private int mSystemBusyAllowDelayCountThreshold = 3; // 判定延迟的数目阈值
        private int mTraceExpireDay = 14;                  // trace过期天数
        private boolean mEnableLostThreadDetect = true;    // 启用线程遗失检测
        private boolean mEnableBarrierLeakDetect = true;   // 启用msgbarrier泄露检测
        private boolean mEnableANRTracer = true;           // 启用ANR Tracer
        private boolean mEnableDiagnosisANR = true;        // 启用ANR诊断
        /**
         * 15 * 60 * 1000 is computed in int arithmetic as 900000 and then widened to long.
         */
        private long mLostThreadDetectInterval = 15 * 60 * 1000; // 线程遗失检测的时间间隔
        private long mDeadLoopDetectProcMinCPUTime = 1000; // 进程占用CPU时间的最低值
        private float mDeadLoopDetectThreadMinCPURate = 0.1F;  // 线程占用CPU的最低比率
        private int mSlowMessageQueueMinSize = 500;        // 慢消息队列的最小长度
        private ISubThreadHandlerProvider mSubThreadHandlerProvider = null;  // 子线程Handler提供者
        private IAppStateProvider mAppStateProvider = null;          // AppState提供者
        private IMemoryStateProvider mMemoryStateProvider = null;    // 内存状态提供者
        private IAbortOccurCallback mAbortOccurCallback = null;      // Abort发生回调
        private IFallbackCallback mFallbackCallback = null;          // 功能降级回调
        private ILibLoader mLibLoader = null;                        // so加载器
        private ConfigSwitch mConfigSwitch = null;                   // 配置开关
        private Set<PollMethod> mPollMethodSet = null;               // 轮询方法集合

        /**
         * The only way to obtain a Builder from outside this class, because its constructor is
         * private.
         */
        public static Builder newBuilder() {
            return new Builder();
        }

        /**
         * Like every setter here, overwrites the pending value and returns this Builder for
         * chaining, so a later call for the same field wins.
         */
        public Builder abortOccurCallback(IAbortOccurCallback abortOccurCallback) {
            mAbortOccurCallback = abortOccurCallback;
            return this;
        }

        public Builder aggregateMaxDuration(int aggregateMaxDuration) {
            mAggregateMaxDuration = aggregateMaxDuration;
            return this;
        }

        public Builder appStateProvider(IAppStateProvider appStateProvider) {
            mAppStateProvider = appStateProvider;
            return this;
        }

        /**
         * Copies each pending field into a new config with one assignment per field, in no
         * particular order. A field added to both classes but not assigned here would stay at its
         * Java default (0, false or null) in every built config. Object fields are copied as
         * references, so a set passed to pollMethodSet is shared by the Builder and every config
         * built from it.
         */
        public ANRCanaryConfig build() {
            ANRCanaryConfig config = new ANRCanaryConfig();

            config.mIdleTaskMinDuration = mIdleTaskMinDuration;
            config.mSystemBusyTaskInterval = mSystemBusyTaskInterval;
            config.mSystemBusyAllowDelayCountThreshold = mSystemBusyAllowDelayCountThreshold;
            config.mStackSamplerInterval = mStackSamplerInterval;
            config.mStackSamplerIntervalExtendFactor = mStackSamplerIntervalExtendFactor;
            config.mIntensiveTaskMinStackCount = mIntensiveTaskMinStackCount;
            config.mIntensiveTaskStackMaxWeight = mIntensiveTaskStackMaxWeight;
            config.mAggregateMaxDuration = mAggregateMaxDuration;
            config.mPendingTaskMaxCount = mPendingTaskMaxCount;
            config.mSubThreadHandlerProvider = mSubThreadHandlerProvider;
            config.mAppStateProvider = mAppStateProvider;
            config.mMemoryStateProvider = mMemoryStateProvider;
            config.mAbortOccurCallback = mAbortOccurCallback;
            config.mFallbackCallback = mFallbackCallback;
            config.mLibLoader = mLibLoader;
            config.mConfigSwitch = mConfigSwitch;
            config.mHugeTaskMinDuration = mHugeTaskMinDuration;
            config.mIsDebug = mIsDebug;
            config.mIsRc = mIsRc;
            config.mSystemBusyDispatchDelayThreshold = mSystemBusyDispatchDelayThreshold;
            config.mTraceExpireDay = mTraceExpireDay;
            config.mEnableLostThreadDetect = mEnableLostThreadDetect;
            config.mEnableBarrierLeakDetect = mEnableBarrierLeakDetect;
            config.mEnableANRTracer = mEnableANRTracer;
            config.mEnableDiagnosisANR = mEnableDiagnosisANR;
            config.mLostThreadDetectInterval = mLostThreadDetectInterval;
            config.mDeadLoopDetectProcMinCPUTime = mDeadLoopDetectProcMinCPUTime;
            config.mDeadLoopDetectThreadMinCPURate = mDeadLoopDetectThreadMinCPURate;
            config.mSlowMessageQueueMinSize = mSlowMessageQueueMinSize;
            config.mPollMethodSet = mPollMethodSet;

            return config;
        }

        public Builder configSwitch(ConfigSwitch configSwitch) {
            mConfigSwitch = configSwitch;
            return this;
        }

        public Builder deadLoopDetectProcMinCPUTime(long deadLoopDetectProcMinCPUTime) {
            mDeadLoopDetectProcMinCPUTime = deadLoopDetectProcMinCPUTime;
            return this;
        }

        public Builder deadLoopDetectThreadMinCPURate(float deadLoopDetectThreadMinCPURate) {
            mDeadLoopDetectThreadMinCPURate = deadLoopDetectThreadMinCPURate;
            return this;
        }

        public Builder enableANRTracer(boolean enableANRTracer) {
            mEnableANRTracer = enableANRTracer;
            return this;
        }

        public Builder enableBarrierLeakDetect(boolean enableBarrierLeakDetect) {
            mEnableBarrierLeakDetect = enableBarrierLeakDetect;
            return this;
        }

        public Builder enableDiagnosisANR(boolean enableDiagnosisANR) {
            mEnableDiagnosisANR = enableDiagnosisANR;
            return this;
        }

        public Builder enableLostThreadDetect(boolean enableLostThreadDetect) {
            mEnableLostThreadDetect = enableLostThreadDetect;
            return this;
        }

        public Builder fallbackCallback(IFallbackCallback fallbackCallback) {
            mFallbackCallback = fallbackCallback;
            return this;
        }

        public Builder hugeTaskMinDuration(int hugeTaskMinDuration) {
            mHugeTaskMinDuration = hugeTaskMinDuration;
            return this;
        }

        public Builder idleTaskMinDuration(int idleTaskMinDuration) {
            mIdleTaskMinDuration = idleTaskMinDuration;
            return this;
        }

        public Builder intensiveTaskMinStackCount(int intensiveTaskMinStackCount) {
            mIntensiveTaskMinStackCount = intensiveTaskMinStackCount;
            return this;
        }

        public Builder intensiveTaskStackMaxWeight(float intensiveTaskStackMaxWeight) {
            mIntensiveTaskStackMaxWeight = intensiveTaskStackMaxWeight;
            return this;
        }

        public Builder isDebug(boolean isDebug) {
            mIsDebug = isDebug;
            return this;
        }

        public Builder isRc(boolean isRc) {
            mIsRc = isRc;
            return this;
        }

        public Builder libLoader(ILibLoader libLoader) {
            mLibLoader = libLoader;
            return this;
        }

        public Builder lostThreadDetectInterval(long lostThreadDetectInterval) {
            mLostThreadDetectInterval = lostThreadDetectInterval;
            return this;
        }

        public Builder memoryStateProvider(IMemoryStateProvider memoryStateProvider) {
            mMemoryStateProvider = memoryStateProvider;
            return this;
        }

        public Builder pendingTaskMaxCount(int pendingTaskMaxCount) {
            mPendingTaskMaxCount = pendingTaskMaxCount;
            return this;
        }

        /**
         * Stores the caller's set by reference; leaving it null or empty means only the default
         * poll methods apply once ANRCanaryContext merges them.
         */
        public Builder pollMethodSet(Set<PollMethod> pollMethodSet) {
            mPollMethodSet = pollMethodSet;
            return this;
        }

        public Builder slowMessageQueueMinSize(int slowMessageQueueMinSize) {
            mSlowMessageQueueMinSize = slowMessageQueueMinSize;
            return this;
        }

        public Builder stackSamplerInterval(int stackSamplerInterval) {
            mStackSamplerInterval = stackSamplerInterval;
            return this;
        }

        /**
         * Any float is accepted here; values outside 1 to 2 are corrected only when
         * ANRCanaryContext reads them.
         */
        public Builder stackSamplerIntervalExtendFactor(
                float stackSamplerIntervalExtendFactor) {
            mStackSamplerIntervalExtendFactor = stackSamplerIntervalExtendFactor;
            return this;
        }

        public Builder subThreadHandlerProvider(
                ISubThreadHandlerProvider subThreadHandlerProvider) {
            mSubThreadHandlerProvider = subThreadHandlerProvider;
            return this;
        }

        public Builder systemBusyAllowDelayCountThreshold(
                int systemBusyAllowDelayCountThreshold) {
            mSystemBusyAllowDelayCountThreshold = systemBusyAllowDelayCountThreshold;
            return this;
        }

        public Builder systemBusyDispatchDelayThreshold(
                int systemBusyDispatchDelayThreshold) {
            mSystemBusyDispatchDelayThreshold = systemBusyDispatchDelayThreshold;
            return this;
        }

        public Builder systemBusyTaskInterval(int systemBusyTaskInterval) {
            mSystemBusyTaskInterval = systemBusyTaskInterval;
            return this;
        }

        public Builder traceExpireDay(int traceExpireDay) {
            mTraceExpireDay = traceExpireDay;
            return this;
        }

        private Builder() {
        }
    }
}
