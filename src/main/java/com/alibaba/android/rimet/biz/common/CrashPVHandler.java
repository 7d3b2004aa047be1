/*
 * Reports a start PV and crash statistics to APM after a 2-second delay that merges rapid
 * triggers. markSplashPV, trackOuterPV and trackCallPV all go through scheduleDelayedPV. That
 * method cancels any pending run before posting a new one, so a burst of calls produces a single
 * report. trackCallPV also keeps a stored timestamp and triggers at most once per day apart.
 */
package com.alibaba.android.rimet.biz.common;

import android.os.Handler;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.DateUtil;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.calteno.open.apm.ApmEntry;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;

public class CrashPVHandler {
    /**
     * The Handler binds to the Looper of whichever thread first calls getInstance, so that thread
     * must have a Looper.
     */
    private final Handler handler = new Handler();
    private final Runnable pvRunnable = new Runnable() {
        @Override
        public void run() {
            runPVReport();
        }
    };

    static void runPVReport() {
        reportStartPV();
    }


    private static CrashPVHandler getInstance() {
        return CrashPVHandlerHolder.instance;
    }

    private static void reportStartPV() {
        ApmEntry.getInstance().addStartPV();

        // itrace_pv defaults to the debug flag. When it is true the crash-stats report runs on a
        // background pool; otherwise it runs inline on the handler thread. addStartPV always runs
        // first on the current thread.
        boolean itracePV = AguaEntry.getInstance().getDictValue("anr_config", "itrace_pv", Foundation.isDebug());
        if (itracePV) {
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    ApmEntry.getInstance().reportCrashStats();
                }
            });
        } else {
            ApmEntry.getInstance().reportCrashStats();
        }
    }

    private void scheduleDelayedPV() {
        // Removing before posting restarts the delay: calls at 0 ms and 1500 ms give a single run
        // at 3500 ms.
        handler.removeCallbacks(pvRunnable);
        handler.postDelayed(pvRunnable, 2000);
    }

    public static void markSplashPV() {
        CrashPVHandler.getInstance().scheduleDelayedPV();
    }


    public static void trackCallPV() {
        long lately_day_call = PreferenceUtils.getLong(
                DingtalkBase.getInstance().getApplication(),
                "lately_call_ms");
        long currentTime = AndTools.getLwpOrSystemTime();
        // The very first call only records the time and reports nothing.
        if (lately_day_call == 0L) {
            PreferenceUtils.setLong(DingtalkBase.getInstance().getApplication(),
                    "lately_call_ms",
                    currentTime);
            return;
        }
        long diff_day = DateUtil.getDiffDay(lately_day_call, currentTime);
        // The absolute value also handles a stored time later than now. A gap of 0 days returns
        // early, while a gap of 1 or more days updates the stored time and schedules a report.
        if (Math.abs(diff_day) < 1) {
            return;
        }
        PreferenceUtils.setLong(DingtalkBase.getInstance().getApplication(),
                "lately_call_ms",
                currentTime);
        CrashPVHandler.getInstance().scheduleDelayedPV();
    }

    public static void trackOuterPV() {
        CrashPVHandler.getInstance().scheduleDelayedPV();
    }

    private CrashPVHandler() {
    }

    private static final class CrashPVHandlerHolder {
        static final CrashPVHandler instance = new CrashPVHandler();
    }

}
