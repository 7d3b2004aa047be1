/*
 * Reports which HDR decode capabilities the device has once startup reaches the main-idle stage.
 * runTask reads the report_hdr switch from the player_core_config dictionary, defaulting to true,
 * and when it is on posts a job through ThreadManager.post. That job sends HDRUtil's capability
 * map as monitoring dimensions and also logs HDRUtil's string form through VideoFireTrace.
 * Throwables from reading the switch or posting are caught and printed, so startup goes on.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.utils.HDRUtil;
import com.alibaba.android.uc.service.video.statistic.VideoFireTrace;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.HashMap;
import java.util.Map;

@STInitDesc(
    mainThread = true,
    name = "hdr_report",
    stages = InitStage.MAIN_IDLE
)
public class HDRReportTask extends STInitTask {
    private static transient IpChange $ipChange;

    private void reportHdrSupport() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "53323")) {
            change.ipc$dispatch("53323", new Object[]{this});
            return;
        }
        try {
            Map<String, String> ableMap = new HashMap<>();
            // putAll copies the entries into a map created here. If supportHDRDecode returned
            // null, putAll throws and the catch below prints it.
            ableMap.putAll(HDRUtil.supportHDRDecode());
            MonitorTarget monitorTarget = new MonitorTarget();
            monitorTarget.setModule("player_core");
            monitorTarget.setPoint("report_hdr");
            // The measure set is empty, so only the dimension map carries data.
            monitorTarget.setMeasureSet(MeasureSet.create(new HashMap<>()));
            monitorTarget.setDimensionSet(DimensionSet.create(ableMap));
            Seer.getMonitorTracker().monitor(monitorTarget);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void runTask() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "53330")) {
            change.ipc$dispatch("53330", new Object[]{this});
            return;
        }

        try {
            // The default is true, so with no switch configured the report is posted.
            if (AguaEntry.getInstance()
                    .getDictValue("player_core_config", "report_hdr",
                            true
                    ))
            {
                // The first argument, 1, is passed to ThreadManager as is. The outer try covers
                // only reading the switch and posting, not the job once it runs.
                ThreadManager.post(1, new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "51783"))
                        {
                            change.ipc$dispatch("51783", new Object[]{this});
                            return;
                        }

                        // reportHdrSupport catches its own Throwables, so the trace call below
                        // still runs when the monitoring step fails.
                        reportHdrSupport();
                        VideoFireTrace.info("playerCore",
                                TOCTrackerMsgBean.builder().setBizType("player_core").setMsg(
                                        HDRUtil.supportHDRDecodeStr()).build());
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
