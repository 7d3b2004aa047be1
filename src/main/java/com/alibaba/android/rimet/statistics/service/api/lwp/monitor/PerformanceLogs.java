/*
 * Groups the measurements for one module and report point under a track id, with the measurements
 * held in a list of PerformanceValue. decode takes a field id and a value and stores the value in
 * the field with that @FieldId. PerformanceParams holds a list of these.
 */
package com.alibaba.android.rimet.statistics.service.api.lwp.monitor;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

@Keep
public class PerformanceLogs implements Marshal {
    private static transient IpChange $ipChange;
    //日志所属的Module，如P2P模块
    @FieldId(1)
    public String module;
    //上报点位置：如P2P的消息收发
    @FieldId(2)
    public String point;
    //轨迹id
    @FieldId(3)
    public String track_id;
    /**
     * decode stores the list reference it is passed, and the cast does not check its elements at
     * that point.
     */
    @FieldId(4)
    public List<PerformanceValue> values;


    @Override
    public void decode(int i, Object o) {
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "13661")) {
            $ipChange.ipc$dispatch("13661", new Object[]{this, new Integer(i), o});
        } else {
            // Ids outside 1 to 4 match no case and change nothing.
            switch (i) {
                case 1:
                    this.module = (String) o;
                    break;
                case 2:
                    this.point = (String) o;
                    break;
                case 3:
                    this.track_id = (String) o;
                    break;
                case 4:
                    this.values = (List<PerformanceValue>) o;
                    break;
            }
        }
    }


}
