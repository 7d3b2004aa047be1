/*
 * Public entry point for ANR monitoring. The static init sets up the shared context once and
 * records whether setup failed. The lazily built singleton then forwards start, stop, dump, ANR
 * queries, confirmation and listener registration to one ANRCanaryCore. init must run before the
 * first getInstance, because the constructor throws when ANRCanaryContext has no application
 * context. The start, stop, dump, queryANRType, confirmANR, lost-thread start and release calls
 * check the disabled flag and return a neutral result when setup failed.
 */
package com.alibaba.android.dingtalk.anrcanary;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.dingtalk.anrcanary.base.barrier.IBarrierLeakDetectorListener;
import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ACUtils;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ANRCanaryException;
import com.alibaba.android.dingtalk.anrcanary.base.viability.IViabilityListener;
import com.alibaba.android.dingtalk.anrcanary.confirm.ANRConfirmCallback;
import com.alibaba.android.dingtalk.anrcanary.core.ANRCanaryCore;
import com.alibaba.android.dingtalk.anrcanary.core.Initializer;
import com.alibaba.android.dingtalk.anrcanary.data.ANRInfo;
import com.alibaba.android.dingtalk.anrcanary.data.ReasonInfo;
import com.alibaba.android.dingtalk.anrcanary.data.RunningTaskInfo;
import com.alibaba.android.dingtalk.anrcanary.interfaces.ANRTypeCallback;
import com.alibaba.android.dingtalk.anrcanary.interfaces.ILostThreadDetectorListener;
import com.alibaba.android.dingtalk.anrcanary.lost.LostThreadDetectType;

import java.util.List;

/**
 * Describe : ANRCanary的对外API类
 */

public class ANRCanary {
    /**
     * Set once the first init with a non-null context gets past the guard, even if setup then
     * fails, so setup never runs twice. It is volatile so that other threads see it without
     * locking.
     */
    private static volatile boolean initialized = false;
    /**
     * True when Initializer.init returned false; the gated methods below then skip the core
     * entirely.
     */
    private static volatile boolean disabled = false;

    private final ANRCanaryCore core;

    /**
     * Builds the core only after confirming that ANRCanaryContext holds an application context,
     * which the exception message ties to calling init first.
     */
    private ANRCanary() {
        if (ANRCanaryContext.getApplicationContext() == null) {
            throw new ANRCanaryException("Find null context, ANRCanary.init() should be call first");
        }

        core = new ANRCanaryCore();
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization makes that happen once. If the constructor throws there, the holder class
     * fails to initialize and later getInstance calls fail as well, so getInstance must not be
     * called before init.
     */
    private static class InstanceHolder {
        private static final ANRCanary instance = new ANRCanary();
    }

    public static ANRCanary getInstance() {
        return InstanceHolder.instance;
    }

    public static boolean hasInit() {
        return initialized;
    }

    /**
     * 使用默认配置初始化
     *
     * @param context Application.context, 内部会自动利用ApplicationContext
     */
    public static void init(Context context) {
        // 使用默认配置进行初始化
        init(context, ANRCanaryConfig.getDefaultConfig());
    }

    /**
     * 初始化，只生效一次；初始化失败时禁用ANRCanary
     *
     * @param context Application.context, 内部会自动利用ApplicationContext
     * @param config  ANRCanary的配置对象
     *                {@link ANRCanaryConfig}
     */
    public static void init(Context context, ANRCanaryConfig config) {
        // A null context is a hard error only when a non-null config is in debug mode. Otherwise
        // it is logged and init returns without setting initialized, so a later call can still
        // succeed.
        if (context == null) {
            if (config != null && config.isDebug()) {
                throw new ANRCanaryException("init context is null");
            } else {
                ACLog.e("init context is null");
                return;
            }
        }

        // Any other Context, such as an Activity, is replaced by its application context before
        // use.
        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }

        // Later calls return here, so the config of the first call with a non-null context wins
        // and any later config is ignored.
        if (initialized) {
            return;
        }

        // The flag is set before Initializer.init runs, so a setup that returns false is not
        // retried by another init call; it leaves the instance disabled instead.
        initialized = true;
        disabled = !Initializer.init(context, config);
        if (ACUtils.isTest()) {
            ACLog.i("init, need disable = " + disabled);
        }
    }

    /**
     * 启动ANRCanary事件监控
     */
    public void start() {
        // This is posted before the disabled check, so the viability notice fires 30000 ms later
        // even when setup failed, and each start call posts another one.
        ACUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Initializer.notifyInitViability();
            }
        }, 30000);

        if (disabled) {
            return;
        }

        core.start();
    }

    /**
     * 关闭ANRCanary事件监控
     */
    public void stop() {
        if (disabled) {
            return;
        }

        core.stop();
    }

    /**
     * 导出当前ANR信息
     *
     * @return ANR信息；禁用时原因为DISABLE
     */
    public ANRInfo dump() {
        // When disabled, returns an ANRInfo built with only ReasonInfo.DISABLE as its reason,
        // without asking the core.
        if (disabled) {
            return ANRInfo.newBuilder().anrReasonInfo(ReasonInfo.DISABLE).build();
        }
        return core.dump();
    }

    public RunningTaskInfo dumpRunningTaskInfo() {
        return core.dumpRunningTaskInfo();
    }

    /**
     * 获取traces中的ANR事件
     *
     * @param context 上下文
     * @return traces中的ANR事件
     */
    public List<ANRInfo> getTraceANRInfoList(Context context) {
        return core.getTraceANRInfoList(context);
    }

    /**
     * 查询traces中是否有ANR
     *
     * @param context 上下文
     * @return 如果有返回true, 否则false
     */
    public boolean hasTraceANRInfo(Context context) {
        return core.hasTraceANRInfo(context);
    }

    /**
     * 主动查询ANR类型，需先开启ANR诊断
     */
    public void queryANRType(ANRTypeCallback anrTypeCallback) {
        // The checks run in order: disabled, then diagnosis enabled in ANRCanaryContext, then a
        // non-null callback. The last two throw when ACUtils.isDebug() is true and only log
        // otherwise. Each failed check returns before the core is asked.
        if (disabled) {
            return;
        }
        if (!ANRCanaryContext.isEnableDiagnosisANR()) {
            if (ACUtils.isDebug()) {
                throw new ANRCanaryException("queryANRType should enableDiagnosis ANR first");
            } else {
                ACLog.e("queryANRType should enableDiagnosis ANR first");
            }
            return;
        }
        if (anrTypeCallback == null) {
            if (ACUtils.isDebug()) {
                throw new ANRCanaryException("queryANRType's callback is null");
            } else {
                ACLog.e("queryANRType's callback is null");
            }
            return;
        }
        core.queryANRType(anrTypeCallback);
    }

    /**
     * 确认ANR
     *
     * @param callback 确认结果回调
     * @return 禁用时返回false
     */
    public boolean confirmANR(ANRInfo anrInfo, ANRConfirmCallback callback) {
        // Returns false when disabled; otherwise it returns the core's result.
        if (disabled) {
            return false;
        }
        return core.confirmANR(anrInfo, callback);
    }

    /**
     * 添加屏障泄漏检测监听器
     */
    public void addBarrierLeakDetectorListener(IBarrierLeakDetectorListener barrierLeakDetectorListener) {
        // Listener registration goes to the core without a disabled check, so listeners can be
        // added or removed even after a failed setup.
        core.addBarrierLeakDetectorListener(barrierLeakDetectorListener);
    }

    /**
     * 删除屏障泄漏检测监听器
     */
    public void removeBarrierLeakDetectorListener(IBarrierLeakDetectorListener barrierLeakDetectorListener) {
        core.removeBarrierLeakDetectorListener(barrierLeakDetectorListener);
    }

    /**
     * Both overloads return false when disabled and otherwise return the core's result; this one
     * passes no LostThreadDetectType.
     */
    public boolean startLostThreadDetect() {
        if (disabled) {
            return false;
        }
        return core.startLostThreadDetect();
    }

    public boolean startLostThreadDetect(LostThreadDetectType lostThreadDetectType) {
        if (disabled) {
            return false;
        }
        return core.startLostThreadDetect(lostThreadDetectType);
    }

    /**
     * 添加丢失线程事件监听器{@link ILostThreadDetectorListener}
     */
    public void addLostThreadDetectorListener(ILostThreadDetectorListener lostThreadDetectListener) {
        core.addLostThreadDetectorListener(lostThreadDetectListener);
    }

    /**
     * 删除丢失线程事件监听器{@link ILostThreadDetectorListener}
     */
    public void removeLostThreadDetectorListener(ILostThreadDetectorListener lostThreadDetectorListener) {
        core.removeLostThreadDetectorListener(lostThreadDetectorListener);
    }

    public void addViabilityListener(IViabilityListener listener) {
        core.addViabilityListener(listener);
    }

    public void removeViabilityListener(IViabilityListener listener) {
        core.removeViabilityListener(listener);
    }

    /**
     * Does nothing when disabled, so after a failed setup the core is never released.
     */
    public void release() {
        if (disabled) {
            return;
        }

        core.release();
    }
}
