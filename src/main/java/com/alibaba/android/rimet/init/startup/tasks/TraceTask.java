/*
 * Configures trace logging from the trace_config namespace of the Agua config and keeps it in step
 * with later updates. updateFromAgua parses the config into traceConfig and pushes each value into
 * the file logger, the trace implementation and TraceUtils. runTask calls it once and then
 * registers a listener that repeats it on every change. Buffered tracing and its memory and
 * background hooks are set up only from the config read here. In the main process an environment
 * snapshot is logged after a delay.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import androidx.annotation.Keep;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.alibaba.android.dingtalkbase.utils.BufferTraceUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.rimet.LauncherApplication;
import com.alibaba.android.rimet.biz.common.AppStatus;
import com.alibaba.android.rimet.init.startup.helper.LaunchService;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.impl.trace.FileLoggerWrapperNew;
import com.alibaba.doraemon.impl.trace.TraceImpl;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.lifecycle.MemStateListener;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;
import com.calteno.open.rlog.RLog;

@STInitDesc(
    name = "trace"
    , depends = {"doraemon"}
    , stages = InitStage.MAIN_CREATE
)
public class TraceTask extends STInitTask {

    public final static String NAME_SPACE = "trace_config";
    public final static String ENABLE_RLOG = "enable_rlog";

    // Field names double as the JSON keys, and @Keep stops code shrinking from renaming them; the
    // initial values are the defaults when no config is available.
    @Keep
    static class TraceConfig {
        boolean open_trace_opt = false;
        boolean open_fd_leak_fix = false;
        boolean enable_trace_encrypt = false;
        boolean enable_fix_dir_empty = false;
        boolean back_up_enable = false;
        boolean enable_trace_monitor = false;
        /**
         * Passed to FileLoggerWrapperNew as its delay before closing file descriptors.
         */
        int delay_close_time = 30000;
        int max_cache_size = 30;
    }

    private TraceConfig traceConfig;

    @Override
    public void runTask() {
        updateFromAgua();
        AguaEntry.getInstance().registerListener(new IDataCallback<AguaInfo>() {
            @Override
            public void onDataReceived(AguaInfo info) {
                updateFromAgua();
            }
        }, NAME_SPACE);
        // Checked only once here, so turning open_trace_opt on later through the listener changes
        // the TraceUtils flag but does not start the buffer or register these listeners.
        if (traceConfig != null && traceConfig.open_trace_opt) {
            BufferTraceUtils.start();
            LifecycleMonitor dbFactory = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
            if (dbFactory != null) {
                dbFactory.registerMemStateListener(new MemStateListener() {
                    @Override
                    public void onLowMemory() {
                        BufferTraceUtils.onLowMemory();
                    }
                });
                dbFactory.registerAppStateListener(new APPStateListener() {
                    @Override
                    public void onEnterBackground() {
                        // Flushes buffered trace output when the app goes to the background.
                        BufferTraceUtils.writeImmediately();
                    }

                    @Override
                    public void onEnterForeground() {

                    }
                });
            }
        }

        if (LaunchService.isMainProcess()) {
            //延迟5秒执行
            ThreadManager.postDelayed(0, new Runnable() {
                @Override
                public void run() {
                    // Serialises the AppStatus snapshot to JSON and writes it to RLog under the
                    // env tag.
                    RLog.i(LauncherApplication.MODULE, "env", GsonUtil.toJson(AppStatus.compute(mApplication)));
                }
            }, 5 * 1000L);
        }
    }

    public void updateFromAgua() {
        traceConfig = GsonUtil.parse(AguaEntry.getInstance().getValue(NAME_SPACE), TraceConfig.class);
        // When parsing yields null, a default TraceConfig is used so that every setter below still
        // runs.
        if (traceConfig == null) {
            traceConfig = new TraceConfig();
        }
        FileLoggerWrapperNew.setDelayCloseFdTime(traceConfig.delay_close_time);
        FileLoggerWrapperNew.setMaxCacheLength(traceConfig.max_cache_size);
        TraceImpl.setEnableFixFdLeakSp(traceConfig.open_fd_leak_fix);
        TraceImpl.setEnableEncryptSp(traceConfig.enable_trace_encrypt);
        TraceImpl.setEnableFixDirEmpty(traceConfig.enable_fix_dir_empty);
        TraceImpl.setFeatureEnable("trace_monitor", traceConfig.enable_trace_monitor);
        TraceUtils.setTraceOpt(traceConfig.open_trace_opt);
    }
}
