/*
 * Reports one log-upload attempt to the Seer monitor tracker under module "logger" and point
 * "upload", but only when the "enable_trace_monitor" switch in the "trace_config" dictionary is
 * on, which defaults to off. Callers build an UploadParams through one of its three factories, may
 * chain fileSize and uploadCost, and then pass it to uploadMonitor. uploadMonitor turns the flags
 * and code into string dimensions and the size and cost into numeric measures.
 */
package com.alibaba.android.rimet.adapter.trace;

import com.alibaba.android.agua.export.AguaEntry;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

import java.util.HashMap;
import java.util.Map;

public class TraceMonitor {
    public static final String ERROR_FILE_IS_EMPTY = "-90001";

    public static void uploadMonitor(UploadParams params) {
        if (!AguaEntry.getInstance().getDictValue("trace_config", "enable_trace_monitor", false)) {
            return;
        }
        Map<String, String> dimens = new HashMap<>();
        // Booleans become "1" or "0". Code is added only when it is non-null, so a success report
        // has no code dimension.
        dimens.put("upload_success", params.upload_success ? "1" : "0");
        dimens.put("req_success", params.req_success ? "1" : "0");
        if (params.code != null) {
            dimens.put("code", params.code);
        }
        Map<String, Double> stats = new HashMap<>();
        // Integer division runs before the cast, so sizes are cut to whole kilobytes: 1500 bytes
        // gives 1.0 and 1023 bytes gives 0.0.
        stats.put("file_size_kb", (double) (params.file_size / 1024));
        stats.put("upload_cost", (double) params.upload_cost);

        MonitorTarget monitorTarget = new MonitorTarget();
        monitorTarget.setModule("logger");
        monitorTarget.setPoint("upload");
        monitorTarget.setDimensionSet(DimensionSet.create(dimens));
        monitorTarget.setMeasureSet(MeasureSet.create(stats));

        Seer.getMonitorTracker().monitor(monitorTarget);
    }

    public static class UploadParams {
        public boolean upload_success;
        public boolean req_success;
        public long file_size;
        public long upload_cost;
        public String code;

        UploadParams() {
        }

        public static UploadParams success() {
            UploadParams p = new UploadParams();
            p.upload_success = true;
            p.req_success = true;
            return p;
        }

        /**
         * Marks the upload as done but the request as failed, while uploadError leaves both flags
         * false.
         */
        public static UploadParams reqError(String code) {
            UploadParams p = new UploadParams();
            p.code = code;
            p.upload_success = true;
            return p;
        }

        public static UploadParams uploadError(String code) {
            UploadParams p = new UploadParams();
            p.code = code;
            return p;
        }

        public UploadParams fileSize(long fileSize) {
            this.file_size = fileSize;
            return this;
        }

        public UploadParams uploadCost(long uploadCost) {
            this.upload_cost = uploadCost;
            return this;
        }
    }
}
