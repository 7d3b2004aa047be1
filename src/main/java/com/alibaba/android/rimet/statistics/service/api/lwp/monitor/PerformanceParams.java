/*
 * Forms the top of a performance report: one PerformanceCommonsParams with shared device and app
 * attributes, plus a list of PerformanceLogs. PerformanceLogService sends the whole report in one
 * call. decode fills the two fields by @FieldId.
 */
package com.alibaba.android.rimet.statistics.service.api.lwp.monitor;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

@Keep
public class PerformanceParams implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public PerformanceCommonsParams commonsParams;
    @FieldId(2)
    public List<PerformanceLogs> logs;

    @Override
    public void decode(int i, Object o) {
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "13598")) {
            $ipChange.ipc$dispatch("13598", new Object[]{this, new Integer(i), o});
        } else {
            switch (i) {
                case 1:
                    this.commonsParams = (PerformanceCommonsParams) o;
                    break;
                case 2:
                    // The raw List cast accepts any list, so a wrong element type shows up only
                    // later, when the elements are read as PerformanceLogs.
                    this.logs = (List) o;
                    return;
            }

        }
    }


}
