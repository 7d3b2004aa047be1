/*
 * Pairs a Boolean online flag with a nested device record. decode stores each one under its field
 * id and ignores any other id.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class DeviceStatusModel implements Marshal {
    private static transient IpChange $ipChange;
    /**
     * 是否在线 true 在线  false 不在线
     */
    @FieldId(1)
    public Boolean isOnline;
    /**
     * 设备详情
     */
    @FieldId(2)
    public DeviceModel deviceInfo;
    @Override
    public void decode(int seq, Object val) {
        if (AndroidInstantRuntime.support($ipChange,"26493")) {
            $ipChange.ipc$dispatch("26493", new Object[]{this, seq, val});
            return;
        }
        switch (seq) {
            case 1:
                // isOnline stays null until id 1 arrives, and null is distinct from false.
                this.isOnline = (Boolean)val;
                break;
            case 2:
                // The value must already be a built DeviceModel, because this cast does not decode
                // it. A value of another type throws ClassCastException.
                this.deviceInfo = (DeviceModel)val;
                break;
        }

    }

}
