/*
 * Holds a single Boolean switch that is filled through the Marshal decode callback, where field id
 * 1 sets newRtcSwitch and every other id is ignored.
 */
package com.alibaba.android.livestream.rpc.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 灰度数据结构
 */
public class CheckGrayInfoRspModel implements Marshal {
    private static transient IpChange $ipChange;

    /**
     * 是否新版RTC 开关
     */
    @FieldId(1)
    public Boolean newRtcSwitch;

    @Override
    public void decode(int i, Object o) {
        IpChange ipChange = $ipChange;
        // When AndroidInstantRuntime.support accepts this key, the call goes to ipc$dispatch with
        // this object, the boxed id and the value, and returns before newRtcSwitch is touched.
        if (AndroidInstantRuntime.support(ipChange, "26375")) {
            ipChange.ipc$dispatch("26375", new Object[]{this, new Integer(i), o});
            return;
        }
        if (i == 1) {
            this.newRtcSwitch = (Boolean) o;
        }
    }
}
