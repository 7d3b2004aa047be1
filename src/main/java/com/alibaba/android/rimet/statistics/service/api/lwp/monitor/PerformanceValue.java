/*
 * Holds one measurement: begin and end times, two counts, a dim string and a nested
 * PerformanceMeasure. decode stores a value by @FieldId, unboxing ids 1 to 4 into long fields.
 */
package com.alibaba.android.rimet.statistics.service.api.lwp.monitor;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

@Keep
public class PerformanceValue implements Marshal {
    private static transient IpChange $ipChange;
    //监控开始执行时间
    @FieldId(1)
    public long begin;
    //监控执行结束时间
    @FieldId(2)
    public long end;
    @FieldId(3)
    public long count;
    @FieldId(4)
    public long noise_count;
    @FieldId(5)
    public String dim;
    @FieldId(6)
    public PerformanceMeasure measure;

    @Override
    public void decode(int i, Object o) {
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "13762")) {
            $ipChange.ipc$dispatch("13762", new Object[]{this, new Integer(i), o});
        } else {
            switch (i) {
                case 1:
                    // The value must be a Long. An Integer throws ClassCastException and null
                    // throws NullPointerException on unboxing, unlike the String and object cases,
                    // which accept null.
                    this.begin = ((Long) o).longValue();
                    break;
                case 2:
                    this.end = ((Long) o).longValue();
                    break;
                case 3:
                    this.count = ((Long) o).longValue();
                    break;
                case 4:
                    this.noise_count = ((Long) o).longValue();
                    break;
                case 5:
                    this.dim = (String) o;
                    break;
                case 6:
                    // This is the last case, so it needs no break; control leaves the switch
                    // either way.
                    this.measure = (PerformanceMeasure) o;
            }
        }
    }

}
