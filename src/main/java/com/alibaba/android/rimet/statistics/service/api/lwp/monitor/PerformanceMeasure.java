/*
 * Carries two string fields, assemble and noise, which PerformanceValue holds as its measure.
 * decode writes id 1 or 2 into the matching field and ignores any other id.
 */
package com.alibaba.android.rimet.statistics.service.api.lwp.monitor;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

@Keep
public class PerformanceMeasure implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String assemble;

    @FieldId(2)
    public String noise;


    @Override
    public void decode(int i, Object o) {
        // If the static hook is set and supports this key, it gets the call instead of the switch.
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "13704")) {
            $ipChange.ipc$dispatch("13704", new Object[]{this, new Integer(i), o});
        } else {
            switch (i) {
                case 1:
                    this.assemble = (String) o;
                    break;
                case 2:
                    this.noise = (String) o;
                    return;
            }
        }
    }
}
