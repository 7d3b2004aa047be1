/*
 * Coordinates the ANR monitoring parts. start and stop drive the main looper monitor, the history
 * task recorder and the optional lost-thread and barrier-leak samplers, which exist only if their
 * features were enabled when the constructor ran. dump builds a snapshot from the recorder, the
 * pending-task collector and the lost-thread detector, has ANRReasonAnalyzer pick a reason, and
 * saves a trace on the sub-thread handler when tracing is enabled. confirmANR hands off to
 * DelayANRConfirm, and queryANRType turns the diagnosis result and the saved ANR-dialog mark into
 * an ANRType. The add-listener methods throw in debug builds and only log otherwise when a feature
 * is disabled or the listener is null.
 */
package com.alibaba.android.dingtalk.anrcanary.core;

import android.content.Context;
import android.os.SystemClock;

import com.alibaba.android.dingtalk.anrcanary.ANRCanaryContext;
import com.alibaba.android.dingtalk.anrcanary.base.barrier.IBarrierLeakDetectorListener;
import com.alibaba.android.dingtalk.anrcanary.base.defaults.DefaultSubThreadHandlerProvider;
import com.alibaba.android.dingtalk.anrcanary.base.launch.LaunchManager;
import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.monitor.LooperMonitor;
import com.alibaba.android.dingtalk.anrcanary.base.stack.StackTraceFallbackManager;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ACUtils;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ANRCanaryException;
import com.alibaba.android.dingtalk.anrcanary.base.viability.IViabilityListener;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityManager;
import com.alibaba.android.dingtalk.anrcanary.compat.ProcessUtils;
import com.alibaba.android.dingtalk.anrcanary.confirm.ANRConfirmCallback;
import com.alibaba.android.dingtalk.anrcanary.confirm.DelayANRConfirm;
import com.alibaba.android.dingtalk.anrcanary.data.ANRInfo;
import com.alibaba.android.dingtalk.anrcanary.data.ANRType;
import com.alibaba.android.dingtalk.anrcanary.data.AppState;
import com.alibaba.android.dingtalk.anrcanary.data.HistoryTaskInfo;
import com.alibaba.android.dingtalk.anrcanary.data.PendingTaskInfo;
import com.alibaba.android.dingtalk.anrcanary.data.ReasonInfo;
import com.alibaba.android.dingtalk.anrcanary.data.RunningTaskInfo;
import com.alibaba.android.dingtalk.anrcanary.interfaces.ANRTypeCallback;
import com.alibaba.android.dingtalk.anrcanary.interfaces.ILostThreadDetectorListener;
import com.alibaba.android.dingtalk.anrcanary.lost.LostThreadDetectType;
import com.alibaba.android.dingtalk.anrcanary.sampler.BarrierLeakDetectorSampler;
import com.alibaba.android.dingtalk.anrcanary.sampler.BaseSampler;
import com.alibaba.android.dingtalk.anrcanary.sampler.LostThreadDetectorSampler;
import com.alibaba.android.dingtalk.diagnosis.Diagnosis;
import com.alibaba.android.dingtalk.diagnosis.base.ANRInfoCallback;
import com.alibaba.android.dingtalk.diagnosis.utils.DiagnosisUtils;

import java.util.List;

/**
 * ANRCanary核心
 */
public class ANRCanaryCore {

    /**
     * Records finished and running main-thread tasks; it is also the lock that makes
     * collectANRInfo read the history list and the running task as one consistent pair.
     */
    private final HistoryTaskRecorder historyRecorder = new HistoryTaskRecorder();
    /**
     * 线程泄漏探测器
     */
    private LostThreadDetector lostThreadDetector;
    /**
     * 线程泄漏检测取样器
     */
    private LostThreadDetectorSampler lostThreadSampler;

    /**
     * Null unless barrier-leak detection was enabled at construction, so every use checks for null
     * first.
     */
    private BarrierLeakDetectorSampler barrierLeakSampler;

    /**
     * Feature flags are read only here, so enabling a detector in ANRCanaryContext later does not
     * affect this instance.
     */
    public ANRCanaryCore() {
        if (ANRCanaryContext.isEnableLostThreadDetect()) {
            lostThreadDetector = new LostThreadDetector();
            lostThreadSampler = new LostThreadDetectorSampler(lostThreadDetector);
        }
        if (ANRCanaryContext.isEnableBarrierLeakDetect()) {
            barrierLeakSampler = new BarrierLeakDetectorSampler();
        }
    }

    /**
     * A disabled feature is a hard error in debug builds; otherwise it is logged and the caller
     * returns early.
     */
    private void reportBarrierLeakDisabled() {
        if (ANRCanaryContext.isDebug()) {
            throw new ANRCanaryException("BarrierLeakDetect isn't enable");
        } else {
            ACLog.e("BarrierLeakDetect isn't enable");
        }
    }

    private void reportLostThreadDisabled() {
        if (ANRCanaryContext.isDebug()) {
            throw new ANRCanaryException("LostThreadDetect isn't enable");
        } else {
            ACLog.e("LostThreadDetect isn't enable");
        }
    }

    /**
     * Synchronized so that concurrent dump calls build their snapshots one at a time.
     */
    private synchronized ANRInfo collectANRInfo() {
        List<HistoryTaskInfo> historyTaskInfoList;
        RunningTaskInfo runningTaskInfo;
        // Both values are read under the recorder lock so the running task matches the history
        // list, and the lock is released before the pending-task and lost-thread collection.
        synchronized (historyRecorder) {
            historyTaskInfoList = historyRecorder.getHistoryTaskInfoList();
            runningTaskInfo = historyRecorder.dumpRunningTaskInfo();
        }

        List<PendingTaskInfo> pendingTaskInfoList = PendingTaskCollector.collect();
        int taskCount = PendingTaskCollector.getTaskCount();

        List lostThreadSummaryInfoList = null;
        // Copied to a local so the null check and the call use the same reference.
        LostThreadDetector lostThreadDetector = this.lostThreadDetector;
        if (lostThreadDetector != null) {
            lostThreadSummaryInfoList = lostThreadDetector.getLostThreadSummaryInfoList();
        }

        // The reason is picked from the history, pending and running data together; analyseReason
        // returns the first match in its fixed priority order.
        ReasonInfo reasonInfo = ANRReasonAnalyzer.analyseReason(historyTaskInfoList, pendingTaskInfoList, runningTaskInfo);

        ANRInfo anrInfo = ANRInfo.newBuilder()
                .historyTaskInfoList(historyTaskInfoList)
                .pendingTaskInfoList(pendingTaskInfoList)
                .runningTaskInfo(runningTaskInfo)
                .lostThreadSummaryInfoList(lostThreadSummaryInfoList)
                .anrReasonInfo(reasonInfo)
                .taskCount(taskCount)
                .build();

        // These header entries add app context that the task lists lack; DelayANRConfirm may later
        // add the system ANR info to the same header through addAllHeaderInfo.
        AppState appState = ANRCanaryContext.getAppState();
        anrInfo.addHeaderInfo("curPage", appState.getCurPage());
        anrInfo.addHeaderInfo("isBackground", appState.isBackground());
        anrInfo.addHeaderInfo("appVersion", ACUtils.getVersionName());
        anrInfo.addHeaderInfo("runTime", LaunchManager.getRunTime());
        anrInfo.addHeaderInfo("pid", android.os.Process.myPid());
        return anrInfo;
    }

    public void addBarrierLeakDetectorListener(IBarrierLeakDetectorListener listener) {
        // The enabled check comes before the listener check, so a disabled feature is reported
        // even when the listener is null.
        BarrierLeakDetectorSampler sampler = barrierLeakSampler;
        if (sampler == null) {
            reportBarrierLeakDisabled();
            return;
        }
        if (listener == null) {
            if (ANRCanaryContext.isDebug()) {
                throw new ANRCanaryException("IBarrierLeakDetectorListener shouldn't be null");
            } else {
                ACLog.e("IBarrierLeakDetectorListener shouldn't be null");
            }
            return;
        }
        sampler.addBarrierLeakDetectorListener(listener);
    }

    public void addLostThreadDetectorListener(ILostThreadDetectorListener listener) {
        LostThreadDetector lostThreadDetector = this.lostThreadDetector;
        if (lostThreadDetector == null) {
            reportLostThreadDisabled();
            return;
        }
        if (listener == null) {
            if (ANRCanaryContext.isDebug()) {
                throw new ANRCanaryException("ILostThreadDetectorListener shouldn't be null");
            } else {
                ACLog.e("ILostThreadDetectorListener shouldn't be null");
            }
            return;
        }
        lostThreadDetector.addLostThreadDetectorListener(listener);
    }

    /**
     * Needs no feature check, only a non-null listener.
     */
    public void addViabilityListener(IViabilityListener listener) {
        if (listener == null) {
            if (ANRCanaryContext.isDebug()) {
                throw new ANRCanaryException("IViabilityListener shouldn't be null");
            } else {
                ACLog.e("IViabilityListener shouldn't be null");
            }
            return;
        }
        ViabilityManager.getInstance().addViabilityListener(listener);
    }

    /**
     * Repeats the null-callback rule of DelayANRConfirm.performAnrConfirm: non-release builds
     * throw, and release builds return false without starting a confirmation.
     */
    public boolean confirmANR(ANRInfo ANRInfo, ANRConfirmCallback callback) {
        if (callback == null) {
            if (!ACUtils.isRelease()) {
                throw new ANRCanaryException("ANRConfirmCallback is null");
            }
            return false;
        }
        return DelayANRConfirm.performAnrConfirm(ANRInfo, callback);
    }

    /**
     * Collection runs on the calling thread and only the trace save is posted to the sub-thread
     * handler, so the returned ANRInfo can be used before it has been written.
     */
    public ANRInfo dump() {
        final ANRInfo anrInfo = collectANRInfo();
        if (ANRCanaryContext.isEnableANRTracer()) {
            ANRCanaryContext.getSubThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    ANRTracer.saveTrace(ANRCanaryContext.getApplicationContext(), anrInfo);
                }
            });
            if (ACUtils.isTest()) {
                // In test builds the caller waits 300 ms, giving the posted save a chance to run
                // before the return.
                SystemClock.sleep(300);
            }
        }
        return anrInfo;
    }

    /**
     * Returns only the running task, with no history, pending tasks or reason.
     */
    public RunningTaskInfo dumpRunningTaskInfo() {
        return historyRecorder.dumpRunningTaskInfo();
    }

    public List<ANRInfo> getTraceANRInfoList(Context context) {
        return ANRTracer.loadTraces(context);
    }

    public boolean hasTraceANRInfo(Context context) {
        return !ANRTracer.isTraceEmpty(context);
    }

    /**
     * Each onFind call maps the diagnosis type and the dialog mark saved for this process to
     * exactly one ANRType on the callback.
     */
    public void queryANRType(final ANRTypeCallback callback) {
        final Context applicationContext = ACUtils.getApplicationContext();
        Diagnosis.getInstance().queryANRInfo(applicationContext, new ANRInfoCallback() {
            @Override
            public void onFind(com.alibaba.android.dingtalk.diagnosis.base.ANRInfo info) {
                int anrType = info.getANRType();
                final boolean hadANRDialog = DiagnosisUtils.hadANRDialog(applicationContext, ProcessUtils.getCurrentProcessSimpleName(applicationContext));
                // Type 1 becomes DIALOG_KILL or FOREGROUND_KILL depending on the dialog mark, 2
                // becomes BACKGROUND_KILL whatever the mark, and 0 or any other value becomes
                // DIALOG_WAIT or NO_ANR.
                switch (anrType) {
                    case 1:
                        if (hadANRDialog) {
                            callback.onFind(ANRType.DIALOG_KILL, info);
                        } else {
                            callback.onFind(ANRType.FOREGROUND_KILL, info);
                        }
                        break;
                    case 2:
                        callback.onFind(ANRType.BACKGROUND_KILL, info);
                        break;
                    case 0:
                    default:
                        if (hadANRDialog) {
                            callback.onFind(ANRType.DIALOG_WAIT, info);
                        } else {
                            callback.onFind(ANRType.NO_ANR, info);
                        }
                        break;
                }

                // Runs when there is a dialog mark or the type is non-zero, which includes values
                // that fall into the default branch.
                if (hadANRDialog || anrType != 0) {
                    StackTraceFallbackManager.onANROccur(applicationContext);
                }
            }
        });
    }

    /**
     * Stops monitoring before freeing the recorder and the default sub-thread handler provider.
     */
    public void release() {
        stop();
        historyRecorder.release();
        DefaultSubThreadHandlerProvider.getInstance().release();
    }

    /**
     * Removing a listener for a disabled feature is silently ignored, whereas adding one is
     * reported.
     */
    public void removeBarrierLeakDetectorListener(IBarrierLeakDetectorListener listener) {
        BarrierLeakDetectorSampler sampler = barrierLeakSampler;
        if (sampler != null) {
            sampler.removeBarrierLeakDetectorListener(listener);
        }
    }

    public void removeLostThreadDetectorListener(ILostThreadDetectorListener listener) {
        LostThreadDetector lostThreadDetector = this.lostThreadDetector;
        if (lostThreadDetector != null) {
            lostThreadDetector.removeLostThreadDetectorListener(listener);
        }
    }

    public void removeViabilityListener(IViabilityListener listener) {
        ViabilityManager.getInstance().removeViabilityListener(listener);
    }

    /**
     * The start order is the reverse of stop: the looper monitor starts first and stops last.
     */
    public void start() {
        LooperMonitor.getMainMonitor().start();
        historyRecorder.start();
        BaseSampler lostThreadSampler = this.lostThreadSampler;
        if (lostThreadSampler != null) {
            lostThreadSampler.start();
        }
        BaseSampler barrierLeakSampler = this.barrierLeakSampler;
        if (barrierLeakSampler != null) {
            barrierLeakSampler.start();
        }
    }

    /**
     * Detects with LostThreadDetectType.SAMPLE; returns false when the feature is disabled and
     * otherwise returns the detector's result.
     */
    public boolean startLostThreadDetect() {
        LostThreadDetector lostThreadDetector = this.lostThreadDetector;
        if (lostThreadDetector == null) {
            reportLostThreadDisabled();
            return false;
        }
        return lostThreadDetector.startDetect(LostThreadDetectType.SAMPLE);
    }

    public boolean startLostThreadDetect(LostThreadDetectType detectType) {
        LostThreadDetector lostThreadDetector = this.lostThreadDetector;
        if (lostThreadDetector == null) {
            reportLostThreadDisabled();
            return false;
        }
        return lostThreadDetector.startDetect(detectType);
    }

    public void stop() {
        historyRecorder.stop();
        BaseSampler lostThreadSampler = this.lostThreadSampler;
        if (lostThreadSampler != null) {
            lostThreadSampler.stop();
        }
        BaseSampler barrierLeakSampler = this.barrierLeakSampler;
        if (barrierLeakSampler != null) {
            barrierLeakSampler.stop();
        }
        LooperMonitor.getMainMonitor().stop();
    }
}
