/*
 * Android service that watches the app while it is in the background and, when a configured
 * recover mode triggers, restarts or exits the process. Checks come from two sources: a
 * self-reposting main-thread task, and the background-sample callback of a StatisticsTrigger
 * listener registered in onCreate. Each check asks the recover modes in list order, and the first
 * one that triggers leads to doRecover. That method either hands a restart command to
 * DDBabysitterService or schedules a delayed self-exit, limited by a last-kill timestamp kept in
 * preferences. The shared AppEnv holds config, launch and background times, the memory snapshot,
 * the trigger mode name and the isRecovering guard. onStartCommand handles commands 2 and 3 of the
 * restart handshake.
 */
package com.alibaba.android.dingtalkbase.service.recover;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.service.DDBabysitterService;
import com.alibaba.android.dingtalkbase.service.EudemonListener;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBufferOutputStream;
import com.alibaba.doraemon.impl.statistics.StatisticsTrigger;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.threadpool.Thread;
import com.alibaba.doraemon.trace.Trace;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.calteno.open.foundation.utils.app.ExitAppUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.service.Services;
import com.calteno.open.foundation.utils.storage.PreferencesUtils;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.StateEvent;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecoverService extends Service {
    public static final String TAG = "RecoverService";
    /**
     * event when resume start
     */
    private static String resumeStartEvent = "proc_resume_start";
    /**
     * event when launch resume service
     */
    private static String launcherGuardServiceEvent = "proc_resume_launcher_guard_service";
    /**
     * event when resume service start kill self
     */
    private static String startKillSelfEvent = "proc_resume_start_kill_self";
    /**
     * event of cancel kill self
     */
    private static String cancelKillSelfEvent = "proc_resume_cancel_kill_self";
    /**
     * event when resume succeeds
     */
    private static String resumeSuccEvent = "proc_resume_succ";

    /**
     * Filled once in onCreate from the config mode string and walked in insertion order by
     * checkBackgroundRecover, so an earlier mode takes priority over later ones.
     */
    private final List<IRecoverMode> recoverModes = new ArrayList<>();
    /**
     * Shared by every check and recovery step; its isRecovering flag stops a second recovery from
     * starting while one is pending.
     */
    private final AppEnv appEnv = new AppEnv();
    /**
     * Main-looper handler for backgroundCheckTask. The lifecycle callbacks call
     * removeCallbacksAndMessages(null) on it, which also cancels the pending check task.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept so onDestroy can unregister the same instance that onCreate added.
     */
    private StatisticsTrigger.OnTriggerListener triggerListener;
    /**
     * Periodic check that reposts itself every background_check_interval ms, whether or not the
     * app is in the background. After the first foreground or background transition clears the
     * handler, it is not reposted again, and checks then come only from onBackgroundSample.
     */
    private final Runnable backgroundCheckTask = new Runnable() {
        @Override
        public void run() {
            if (AppLifeCycleMonitor.isBackground()) {
                // A zero in-memory background time means no transition was seen since start, so
                // the background timestamp is recorded now before the modes compare against it.
                if (appEnv.getMemLatestBackgroundTime() == 0) {
                    appEnv.updateBackgroundSpTime();
                }
                checkBackgroundRecover();
            }
            handler.postDelayed(this, appEnv.config().background_check_interval);
        }
    };

    /**
     * Two strategies depending on config. With restart_service set, it sets the guard and posts
     * command 1 to DDBabysitterService. Otherwise it kills the app itself, but only if more than
     * kill_gap_hour hours have passed since the stored last kill time.
     */
    private void doRecover(AppEnv appEnv) {
        // Reads the field, not the parameter; both refer to the same object at the only call site.
        if (this.appEnv.isRecovering) {
            logInfo("app is recovering");
            return;
        }
        if (shouldSkipRecover()) {
            return;
        }
        // Taken once so that the value written to preferences can be compared exactly in the
        // delayed task below.
        final long currentTimeMillis = System.currentTimeMillis();
        if (appEnv.config().restart_service) {
            this.appEnv.isRecovering = true;
            final Intent restartIntent = new Intent(this, DDBabysitterService.class);
            restartIntent.putExtra("resume_service_command", 1);
            reportStateSuccess(resumeStartEvent);
            logInfo("restart service");
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        startService(restartIntent);
                        reportState(launcherGuardServiceEvent,true);
                    } catch (Throwable throwable) {
                        reportState(launcherGuardServiceEvent,false);
                    }
                }
            });

        } else {
            long lastKillTime = PreferencesUtils.getInstance(TAG).getLong("key_last_kill_time", 0);
            long killTimeGap = currentTimeMillis - lastKillTime;
            // The hour setting is converted to milliseconds, so kill_gap_hour 24 gives 86,400,000.
            // With no stored kill time, lastKillTime is 0 and the gap equals the current epoch
            // time, which passes any realistic threshold.
            if (killTimeGap > appEnv.config().kill_gap_hour * 3600000.0) {
                this.appEnv.isRecovering = true;
                // Long integer division truncates before the result becomes a double. A 5,400,000
                // ms gap gives 1500, then 1, so the report says 1.0 hour. A first-ever kill
                // reports 0.
                final double gapHour = lastKillTime == 0 ? 0 : killTimeGap / 3600 / 1000;
                reportKillSelf(gapHour, this.appEnv);
                // The new kill time is written before the delay, so a check arriving within the
                // next 10 s fails the gap test as well as the isRecovering guard.
                PreferencesUtils.getInstance(TAG).edit().putLong("key_last_kill_time", currentTimeMillis).apply();
                logInfo(this.appEnv.triggerMode + " execute kill self,launch:" + this.appEnv.getLaunchTime() + " background:" + this.appEnv.getLatestBackgroundTime());
                dumpTrace();
                // After 10 s, the app-running and background conditions are checked again, because
                // either may have changed during the delay.
                ThreadManager.postDelayed(2, new Runnable() {
                    @Override
                    public void run() {
                        if (shouldSkipRecover()) {
                            RecoverService.this.appEnv.isRecovering = false;
                            return;
                        }
                        if (AppLifeCycleMonitor.isBackground()) {
                            long lastKillTime = PreferencesUtils.getInstance(TAG).getLong("key_last_kill_time", 0);
                            // The exit goes ahead only if the stored time still equals the one
                            // written above. A mismatch means the preference write did not persist
                            // or was replaced, and the kill is abandoned.
                            if (lastKillTime == currentTimeMillis) {
                                Logger.w(TAG, "execute recover");
                                ExitAppUtil.completeExit(getBaseContext(), false);
                            } else {
                                logError("ignore sp insert fail");
                            }
                        } else {
                            logInfo("ignore kill foreground");
                        }
                        // Reached on every non-exiting path, so later background checks can
                        // recover again.
                        RecoverService.this.appEnv.isRecovering = false;
                    }
                }, 10000);
            } else {
                // Integer minutes, e.g. a 150,000 ms gap logs "2min".
                logInfo("ignore kill,gap:" + killTimeGap / 1000 / 60 + "min");
            }
        }
    }

    /**
     * Does nothing unless enable_trace is set. Otherwise it starts a job in the "RecoverService"
     * thread group, configured for one concurrent job, that writes the trace for the current user
     * id into a pooled stream. The stream is closed in finally even if filling throws.
     */
    private void dumpTrace() {
        if (!appEnv.config().enable_trace){
            return;
        }
        Thread thread = (Thread) Doraemon.getArtifact("THREAD");
        thread.addThread2Group("RecoverService");
        thread.setGroupConcurrents(1);
        thread.start(new Runnable() {
            @Override
            public void run() {
                Trace trace = (Trace) Doraemon.getArtifact("TRACE");
                PooledByteBufferOutputStream bufferOutputStream = PoolFactory.getInstance().getPooledByteBufferFactory().newOutputStream();
                long now = System.currentTimeMillis();
                try {
                    trace.fillAll2OutputStream(String.valueOf(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()),bufferOutputStream,0,new Date(now),new Date(now));
                } finally {
                    bufferOutputStream.close();
                }
            }
        });
    }

    /**
     * Returns true only when an EudemonListener service exists, check_app_running is enabled, and
     * the listener reports app functionality running. A missing listener never blocks recovery. It
     * reads RecoverConfig directly rather than the AppEnv copy.
     */
    private boolean shouldSkipRecover() {
        Detail config = RecoverConfig.config();
        EudemonListener eudemonListener = Services.get(EudemonListener.class);
        if (eudemonListener != null && config.check_app_running) {
            if (eudemonListener.isAppFuncRunning()) {
                logInfo("app is running and ignore");
                return true;
            }
        }
        return false;
    }

    /**
     * Trace logging is gated by enable_trace, so with tracing off the service logs nothing through
     * these helpers.
     */
    private void logInfo(String value) {
        if (appEnv.config().enable_trace) {
            TraceUtilsV2.traceInfo(TAG, TOCTrackerMsgBean.builder().setMsg(value).build());
        }
    }

    private void logError(String value) {
        if (appEnv.config().enable_trace) {
            TraceUtilsV2.traceError(TAG, TOCTrackerMsgBean.builder().setMsg(value).build());
        }
    }

    /**
     * Sent only when the remote dictionary flag crash_avoid_v3/enable_monitor is true, which
     * defaults to false. The measures are elapsed milliseconds since the in-memory and the
     * preference-stored launch and background times, plus available memory from the last snapshot,
     * tagged with the mode name that triggered.
     */
    private void reportKillSelf(double gapHour, AppEnv appEnv) {
        if (AguaEntry.getInstance().getDictValue("crash_avoid_v3", "enable_monitor", Boolean.FALSE).booleanValue()) {
            MonitorTarget target = new MonitorTarget();
            target.setModule("eudemon");
            target.setPoint("kill_self");
            Map<String, String> dim = new HashMap<>();
            dim.put("mode", appEnv.triggerMode);
            target.setDimensionSet(DimensionSet.create(dim));
            HashMap<String, Double> measure = new HashMap<>();
            measure.put("gap_hour", gapHour);
            measure.put("launch_time", Double.valueOf(System.currentTimeMillis() - this.appEnv.getMemLaunchTime()));
            measure.put("sp_launch_time", Double.valueOf(System.currentTimeMillis() - this.appEnv.getLaunchTime()));
            measure.put("background_time", Double.valueOf(System.currentTimeMillis() - this.appEnv.getMemLatestBackgroundTime()));
            measure.put("sp_background_time", Double.valueOf(System.currentTimeMillis() - this.appEnv.getLatestBackgroundTime()));
            measure.put("avail_mem", Double.valueOf(appEnv.getMemoryInfo().availMem));
            target.setMeasureSet(MeasureSet.create(measure));
            Seer.getMonitorTracker().monitor(target);
        }
    }

    private void reportStateSuccess(String event) {
        reportState(event,true);
    }

    /**
     * Skipped unless RecoverConfig.trackEnable(). Otherwise it emits a state event whose result is
     * "1" for success and "0" for failure.
     */
    private void reportState(String event,boolean succ) {
        if (!RecoverConfig.trackEnable()) {
            return;
        }
        StateEvent stateEvent = new StateEvent();
        stateEvent.setName(event);
        stateEvent.setResult(succ ? "1" : "0");
        Seer.getTracker().state(stateEvent);
    }

    /**
     * Reloads config on every sample, then stops at the first mode whose triggerRecover returns
     * true. Any Throwable is logged and handed to AssertUtil.fail, so one failing sample does not
     * end future checks.
     */
    private void checkBackgroundRecover() {
        try {
            logInfo(StringUtils.getAppendString("onBackgroundSample =",
                    String.valueOf(RecoverConfig.autoKillEnable()), " ",
                    String.valueOf(AppLifeCycleMonitor.isBackground())));
            if (RecoverConfig.autoKillEnable()) {
                appEnv.updateConfig();
                for (IRecoverMode recoverMode : recoverModes) {
                    if (recoverMode != null) {
                        if (recoverMode.triggerRecover(appEnv)) {
                            // With memory checking on, a triggered mode is ignored unless the
                            // system reports low memory. The loop still breaks, so later modes are
                            // not consulted on that sample.
                            if (appEnv.config().enable_memory_check) {
                                appEnv.setMemoryInfo(memoryInfo());
                                if (!appEnv.getMemoryInfo().lowMemory) {
                                    break;
                                }
                            }
                            appEnv.triggerMode = recoverMode.name();

                            doRecover(appEnv);
                            break;
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            logError(throwable.getMessage());
            AssertUtil.fail(throwable);
        }
    }

    /**
     * Fresh snapshot from ActivityManager; its lowMemory flag decides the check above and its
     * availMem goes into the kill report.
     */
    protected ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mActivityManager.getMemoryInfo(mi);
        return mi;
    }

    @Override
    public void onCreate() {
        // With auto-kill disabled, nothing is scheduled or registered, and triggerListener stays
        // null.
        if(!RecoverConfig.autoKillEnable()){
            return;
        }
        // Both stored times are reset to zero before the launch time is recorded again, so values
        // left over from a previous process are not read as this launch or background period.
        appEnv.updateBackgroundSpTime(0);
        appEnv.updateLaunchSpTime(0);
        appEnv.updateConfig();
        appEnv.updateLaunchSpTime();
        // Each digit present in the mode string adds one recover mode. Insertion order, "0" then
        // "2" then "1", fixes the priority regardless of the order of digits in the string. For
        // example, "1,2" yields LongLaunchRecover before LongBackgroundRecover.
        if (appEnv.config().mode != null) {
            if (appEnv.config().mode.contains("0")) {
                this.recoverModes.add(new DeepNightRecover());
            }
            if (appEnv.config().mode.contains("2")) {
                this.recoverModes.add(new LongLaunchRecover());
            }
            if (appEnv.config().mode.contains("1")) {
                this.recoverModes.add(new LongBackgroundRecover());
            }
        }
        final LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        handler.postDelayed(backgroundCheckTask, appEnv.config().background_check_interval);
        triggerListener = new StatisticsTrigger.OnTriggerListener() {
            @Override
            public void onBackgroundSample() {
                checkBackgroundRecover();
            }

            @Override
            public void onForegroundSample() {

            }

            @Override
            public void onEnterForeground() {
                // Cancels the periodic check task along with any other pending handler work on
                // entering the foreground.
                handler.removeCallbacksAndMessages(null);
                //重置后台时间
                appEnv.updateBackgroundSpTime(0);
                logInfo("onEnterForeground:" + lifecycleMonitor.isBackground());
            }

            @Override
            public void onEnterBackground() {
                // Also cancels the periodic task. The background timestamp is then refreshed, so
                // background duration counts from this transition.
                handler.removeCallbacksAndMessages(null);
                logInfo("onEnterBackground:" + lifecycleMonitor.isBackground());
                appEnv.updateBackgroundSpTime();
            }
        };
        StatisticsTrigger.getInstance().addTriggerListener(triggerListener);
        logInfo("onCreate");
    }

    @Override
    public void onDestroy() {
        logInfo("onDestory");
        // Stops the periodic task and detaches the listener so no checks run against a destroyed
        // service.
        handler.removeCallbacksAndMessages(null);
        StatisticsTrigger.getInstance().removeTriggerListener(triggerListener);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or auto-kill being disabled, makes every command a no-op. Only commands 2
        // and 3 are handled here.
        if (intent != null && RecoverConfig.autoKillEnable()) {
            int cmd = intent.getIntExtra("resume_service_command", 0);
            logInfo(StringUtils.getAppendString("onStartCommand cmd=", String.valueOf(cmd)));
            // Command 2 counts a successful resume, reports it, and sends command 3 to
            // DDBabysitterService. A failure to start the service is swallowed.
            if (2 == cmd) {
                DoraemonTools.getStatistics().commitCountEvent("DD", "ProcessResume", 1.0D);
                reportStateSuccess(resumeSuccEvent);
                Intent i = new Intent(this, DDBabysitterService.class);
                i.putExtra("resume_service_command", 3);
                try {
                    startService(i);
                    logInfo(StringUtils.getAppendString("resume pid=", String.valueOf(android.os.Process.myPid())));
                } catch (Throwable ignored) {

                }
            } else if (3 == cmd) {
                // Command 3 dumps the trace and reports the start, then waits 30 s before deciding
                // whether to exit.
                logInfo(StringUtils.getAppendString("kill process! pid=", String.valueOf(android.os.Process.myPid())));
                dumpTrace();
                reportStateSuccess(startKillSelfEvent);
                MainLooperHandler.instance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LifecycleMonitor lifecycle = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
                        try {
                            // Exits only while still in the background. Before exiting, it sends
                            // command 2 so the resume step is queued, then exits through
                            // ExitAppUtil or System.exit(0) depending on newKillFunc.
                            if (lifecycle.isBackground()) {
                                Intent intent = new Intent(RecoverService.this, DDBabysitterService.class);
                                intent.putExtra("resume_service_command", 2);
                                startService(intent);

                                if (RecoverConfig.newKillFunc()) {
                                    ExitAppUtil.completeExit(getBaseContext(), false);
                                } else {
                                    System.exit(0);
                                }
                                appEnv.isRecovering = false;
                            } else {
                                // If the app came to the foreground during the wait, the kill is
                                // cancelled and reported, and command 3 is sent again instead of
                                // exiting.
                                reportStateSuccess(cancelKillSelfEvent);
                                Intent i = new Intent(RecoverService.this, DDBabysitterService.class);
                                i.putExtra("resume_service_command", 3);
                                startService(i);
                                logInfo("stop but is foreground!");
                            }
                        } catch (Throwable e) {
                            logInfo("somme err:" + e.getMessage());
                        }
                    }
                }, 30 * 1000);
            }
        }
        // The result is whatever the base Service returns, for any command value.
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }
}
