/*
 * Shared base for the recover modes, giving each subclass two reporting helpers. monitorError
 * sends an error event to the Seer monitor tracker, but only when the enable_monitor switch in the
 * NS_V2 namespace is on. trace writes an info message under TAG. Both methods first ask
 * AndroidInstantRuntime whether a replacement is registered for their id; if one is, the arguments
 * go to ipc$dispatch and the method's own body is skipped.
 */
package com.alibaba.android.dingtalkbase.service.recover;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseRecover implements IRecoverMode {
    private static transient IpChange $ipChange;
    /**
     * One hour in milliseconds, 1000 × 60 × 60 = 3,600,000, used by subclasses to turn hour
     * settings into elapsed-time thresholds.
     */
    protected static final long HOUR = 1000L * 60 * 60;
    protected static final String TAG = "RecoverService";

    protected void monitorError(String error, String extra) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "46211")) {
            ipChange.ipc$dispatch("46211", new Object[]{this, error, extra});
            return;
        }
        // The switch defaults to false, so nothing is reported unless it is configured. The event
        // carries the error and extra text as dimensions and an empty measure set.
        if (AguaEntry.getInstance().getDictValue(RecoverConfig.NS_V2, "enable_monitor", false)) {
            MonitorTarget target = new MonitorTarget();
            target.setModule("eudemon");
            target.setPoint("error");
            Map<String, String> dimensions = new HashMap<>();
            dimensions.put("state", error);
            dimensions.put("msg", extra);
            target.setDimensionSet(DimensionSet.create(dimensions));
            target.setMeasureSet(MeasureSet.create(new HashMap<>()));
            Seer.getMonitorTracker().monitor(target);
        }
    }

    protected void trace(String info) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "46217")) {
            ipChange.ipc$dispatch("46217", new Object[]{this, info});
            return;
        }
        TraceUtilsV2.traceInfo(TAG, TOCTrackerMsgBean.builder().setMsg(info).build());
    }
}
