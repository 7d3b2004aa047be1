/*
 * Runs a delayed second check of a suspected ANR. performAnrConfirm filters calls with a 10-second
 * cooldown and a single-flight flag, then posts a ConfirmTask to the sub-thread handler. The task
 * polls ACAppUtil.getANRSystemInfo every 200 ms until it returns data or about 20 seconds have
 * passed since the accepted start. notifyConfirmFinish then reports ANR or OTHER to the callback.
 * The static lastConfirmTime and confirming are shared by all calls, and confirming is cleared
 * only in notifyConfirmFinish, so a new confirmation can begin only after the previous task has
 * reported.
 */
package com.alibaba.android.dingtalk.anrcanary.confirm;

import android.content.Context;
import android.os.SystemClock;

import com.alibaba.android.dingtalk.anrcanary.ANRCanaryContext;
import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ACAppUtil;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ACUtils;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ANRCanaryException;
import com.alibaba.android.dingtalk.anrcanary.compat.ProcessUtils;
import com.alibaba.android.dingtalk.anrcanary.data.ANRInfo;
import com.alibaba.android.dingtalk.diagnosis.utils.DiagnosisUtils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 延迟二次确认ANR
 */
public class DelayANRConfirm {
    /**
     * Uptime in ms of the last accepted confirmation, where -1 means none yet; it is both the
     * start of the cooldown and the base of ConfirmTask's 20-second polling deadline.
     */
    private static volatile long lastConfirmTime = -1L;
    /**
     * True while a ConfirmTask is outstanding; set by compareAndSet in performAnrConfirm and
     * cleared at the end of notifyConfirmFinish.
     */
    private static final AtomicBoolean confirming = new AtomicBoolean(false);

    /**
     * Returns true only when a task was posted; a null callback in release builds, a call within
     * the cooldown or a call while another confirmation runs returns false, and the callback is
     * then never invoked.
     */
    public static boolean performAnrConfirm(ANRInfo anrInfo, ANRConfirmCallback callback) {
        if (callback == null) {
            if (!ACUtils.isRelease()) {
                throw new ANRCanaryException("ANRConfirmCallback is null");
            }
            return false;
        }

        long nowTime = SystemClock.uptimeMillis();
        // Cooldown example: a call at uptime 15000 after one accepted at 8000 is dropped because
        // 7000 < 10000; this check runs before the flag, so rejected calls never touch confirming.
        if (lastConfirmTime > 0 && nowTime - lastConfirmTime < 10 * 1000) {
            // 冰冻过滤
            return false;
        }
        if (!confirming.compareAndSet(false, true)) {
            // 正在二次确认中
            return false;
        }
        // Recorded only after winning the flag, so both the cooldown and the polling deadline
        // count from an accepted start.
        lastConfirmTime = nowTime;

        // 开始二次确认
        ConfirmTask confirmTask = new ConfirmTask(anrInfo, callback);
        ANRCanaryContext.getSubThreadHandler().post(confirmTask);
        return true;
    }

    private static void notifyConfirmFinish(ANRConfirmCallback callback, ANRConfirmResult result, ANRInfo updateANRInfo) {
        // Only a confirmed ANR is saved as an ANR-dialog mark for this process, which
        // ANRCanaryCore.queryANRType later reads through hadANRDialog.
        if (ANRCanaryContext.isEnableDiagnosisANR() && ANRConfirmResult.ANR.equals(result)) {
            Context context = ACUtils.getApplicationContext();
            DiagnosisUtils.saveProcessANRDialog(context, ProcessUtils.getCurrentProcessSimpleName(context));
        }
        ACLog.i("notifyConfirmFinish, result=" + result + ", updateANRInfo=" + (updateANRInfo != null));
        if (callback != null) {
            callback.onConfirmFinish(result, updateANRInfo);
        }
        // Cleared last so the callback has finished before another confirmation can take the flag.
        confirming.set(false);
    }

    private static class ConfirmTask implements Runnable {

        private final ANRInfo info;
        private final ANRConfirmCallback callback;

        public ConfirmTask(ANRInfo info, ANRConfirmCallback callback) {
            this.info = info;
            this.callback = callback;
        }

        @Override
        public void run() {
            if (ACUtils.isTest()) {
                ACLog.t("LoopANRChecker start, time = " + (SystemClock.uptimeMillis() - lastConfirmTime)
                        + ", isSilent = " + ACAppUtil.isSilentApp());
            }
            Map anrSystemInfo = ACAppUtil.getANRSystemInfo();
            if (ACUtils.isTest()) {
                ACLog.i("hasANRInfo = " + !ACUtils.isEmpty(anrSystemInfo));
            }
            if (!ACUtils.isEmpty(anrSystemInfo)) {
                info.addAllHeaderInfo(anrSystemInfo);
                notifyConfirmFinish(callback, ANRConfirmResult.ANR, info);
            } else {
                // Reschedules itself while more than 200 ms remain before lastConfirmTime + 20000;
                // e.g. with start 1000 and now 20850 only 150 ms remain, so it stops and reports
                // OTHER with no info.
                if ((lastConfirmTime + 20 * 1000) - SystemClock.uptimeMillis() > 200) {
                    ANRCanaryContext.getSubThreadHandler().postDelayed(this, 200);
                } else {
                    notifyConfirmFinish(callback, ANRConfirmResult.OTHER, null);
                }
            }
        }
    }
}
