/*
 * Holds a device status record: type, status, time, device type and a list of user devices. decode
 * assigns fields 1 to 5 by number.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class DevStatusModel implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public Integer type;
    @FieldId(2)
    public Integer status;
    @FieldId(3)
    public Long time;
    @FieldId(4)
    public Integer deviceType;
    @FieldId(5)
    public List<UserDeviceModel> userDeviceList;

    @Override
    public void decode(int index, Object value) {
        IpChange change = DevStatusModel.$ipChange;
        // The hook is read into a local. When support is true for this key, the call goes to the
        // hook and the fields are left unchanged.
        if (AndroidInstantRuntime.support(change, "3737")) {
            change.ipc$dispatch("3737", new Object[] {this, index, value});
            return;
        }
        switch (index) {
            case 1:
                type = (Integer) value;
                break;
            case 2:
                status = (Integer) value;
                break;
            case 3:
                // The value must be a Long; an Integer value throws here, because casting an
                // object does not widen it.
                time = (Long) value;
                break;
            case 4:
                deviceType = (Integer) value;
                break;
            case 5:
                // Unchecked list cast: wrong element types only fail when the list is read.
                userDeviceList = (List<UserDeviceModel>) value;
                break;
            // Numbers other than 1 to 5 are dropped.
            default:
                break;
        }
    }
}
