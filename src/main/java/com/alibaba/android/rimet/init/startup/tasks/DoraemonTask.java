/*
 * Initialises the Doraemon library and then builds the tracker. One TraceLogAdapter is shared by
 * TOCTracker and Doraemon's TRACE artifact, so both log through the same layer. The tracker's
 * remote log level comes from a stored remote-log override while it has not expired, and otherwise
 * from remote config. runTask also routes Doraemon's debug logs to TraceUtils outside release
 * mode, routes its error logs there always, and finally initialises the image pool factory.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.rimet.adapter.trace.TraceLogAdapter;
import com.alibaba.android.rimet.sceneknife.signalbean.RemoteLogData;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.trace.Trace;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.storage.PreferencesUtils;
import com.calteno.open.tracker.TOCTracker;
import com.calteno.open.tracker.TOCTrackerLevel;
import com.calteno.open.tracker.bean.TOCTrackerConfig;

public class DoraemonTask extends STInitTask {
    public DoraemonTask() {
        super("doraemon");
    }

    private static TOCTrackerLevel resolveRemoteLogLevel() {
        // An empty default means no stored override exists, and the code falls through to the
        // remote config value.
        String jsonString = PreferencesUtils.getInstance("remote_log_record").getString("remote_log_config", "");
        if (!TextUtils.isEmpty(jsonString)) {
            RemoteLogData remoteLogData = GsonUtil.parse(jsonString, RemoteLogData.class);

            // A stored value that cannot be parsed is discarded by clearing the whole
            // remote_log_record store, so it is not parsed again on the next launch.
            if (remoteLogData == null) {
                PreferencesUtils.getInstance("remote_log_record").edit().clear().apply();
            } else {
                // The override holds only while the current time is before endTime. For example,
                // with endTime one hour ahead the stored level is returned; once that time has
                // passed, the store is cleared and the remote value is used.
                if (System.currentTimeMillis() < remoteLogData.endTime) {
                    return TOCTrackerLevel.indexOfPriority(remoteLogData.logLevel);
                } else {
                    PreferencesUtils.getInstance("remote_log_record").edit().clear().apply();
                }
            }
        }
        // The fallback is trace_config/remote_log_level, which defaults to INFO's priority and is
        // mapped back to a level by priority.
        return TOCTrackerLevel.indexOfPriority(AguaEntry.getInstance().getDictValue("trace_config", "remote_log_level", TOCTrackerLevel.INFO.priority()));
    }

    public final static void initTraceAdapter() {
        // 日志记录层
        TraceLogAdapter traceLogAdapter = new TraceLogAdapter();
        TOCTracker.init(
                traceLogAdapter,
                TOCTrackerConfig.builder()
                        .setVerifyMode(TOCTrackerConfig.VerifyMode.LOOSE)
                        .needConsoleLog(Doraemon.getRunningMode() != Doraemon.MODE_RELEASE)
                        .remoteLogLevel(resolveRemoteLogLevel())
                        .build()
        );
        // This depends on Doraemon.init having run, as it does in runTask, because the TRACE
        // artifact comes from Doraemon.
        Trace trace = (Trace) Doraemon.getArtifact("TRACE");
        trace.setAdapter(traceLogAdapter);
    }


    @Override
    public void runTask() {
        Doraemon.init(mApplication);
        initTraceAdapter();
        DoraemonLog.setOutLogger(new DoraemonLog.OutLogger() {
            @Override
            public void d(String tag, String text) {
                // Debug lines are dropped in release mode, while error lines below are always
                // traced.
                if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                    TraceUtils.trace("doraemon", tag, text);
                }
            }

            @Override
            public void e(String tag, String text) {
                TraceUtils.trace("doraemon", tag, text);
            }
        });
        PoolFactory.getInstance().init(mApplication);
    }

}
