/*
 * Checks whether an identifier value is stored in the system settings and reports the result.
 * enableCheck reads the remote switch "utdid_check"/"enable" (default true).
 * isUtdidExistsInSettings looks up two Settings.System keys. monitor sends a Seer monitor point
 * whose only dimension, exist_settings, records that result, and adds a trace entry when the value
 * exists.
 */
package com.alibaba.android.rimet.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;
import com.calteno.open.seer.service.SeerModule;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.HashMap;
import java.util.Map;

public class UtdidCheck {
    public static boolean enableCheck() {
        return AguaEntry.getInstance().getDictValue("utdid_check", "enable", true);
    }

    public static boolean isUtdidExistsInSettings(Context context) {
        if (context == null) {
            return false;
        }

        String imeiHash = null;
        try {
            imeiHash = android.provider.Settings.System.getString(context.getContentResolver(), "mqBRboGZkQPcAkyk");
            // The second key is read only when the first is missing or empty.
            if (TextUtils.isEmpty(imeiHash)) {
                imeiHash = android.provider.Settings.System.getString(context.getContentResolver(), "dxCRMxhQkdGePGnp");
            }
        } catch (Throwable t) {

        }
        // A read failure leaves imeiHash null, so the result is true only when one of the two keys
        // holds non-empty text.
        return !TextUtils.isEmpty(imeiHash);
    }

    public static void monitor(boolean isExistSettings) {
        // Every failure while building or sending the monitor point is swallowed, so monitor never
        // throws to its caller.
        try {
            MonitorTarget target = new MonitorTarget();
            target.setModule("utdid_check");
            target.setPoint("config");
            Map<String, String> dimensions = new HashMap<>();
            dimensions.put("exist_settings", isExistSettings ? "1" : "0");
            // The measure map stays empty, so the point carries only the exist_settings dimension.
            // Each cast holds because both maps are created as HashMap.
            Map<String, Double> measures = new HashMap<>();
            target.setMeasureSet(MeasureSet.create((HashMap<String, Double>) measures));
            target.setDimensionSet(DimensionSet.create((HashMap<String, String>) dimensions));
            SeerModule.getMonitor().monitor(target);
            if (isExistSettings) {
                TraceUtilsV2.traceInfo("utdidCheck",
                        TOCTrackerMsgBean.builder().setMsg("utdid data in settings").build());
            }
        } catch (Throwable t) {

        }


    }
}
