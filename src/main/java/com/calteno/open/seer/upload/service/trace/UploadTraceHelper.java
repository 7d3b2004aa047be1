/*
 * Sends one combined-upload outcome to UTMonitor, with successful set to 1 or 0 by the caller,
 * plus category level, trigger frequency and id count. Beans without trigger info or ids are
 * skipped.
 */
package com.calteno.open.seer.upload.service.trace;

import com.calteno.open.seer.upload.model.LogBean;
import com.calteno.open.seer.upload.trigger.model.LogTriggerInfo;
import com.calteno.open.seer.utmonitor.UTMonitor;

public class UploadTraceHelper {
    public static void traceCombine(LogBean logBean, int successful) {
        LogTriggerInfo triggerInfo = logBean.logTriggerInfo;
        if (triggerInfo == null || logBean.ids == null) {
            return;
        }
        UTMonitor.monitorUploadCombine(successful, triggerInfo.logCategory.level, triggerInfo.frequency, logBean.ids.size());
    }
}
