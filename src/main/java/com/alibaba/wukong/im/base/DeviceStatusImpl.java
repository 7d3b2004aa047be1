/*
 * Device status value built from a DevStatusModel by fromModel. It exposes device type, status
 * kind, status code and time through the DeviceStatus getters.
 */
package com.alibaba.wukong.im.base;

import com.alibaba.wukong.idl.im.models.DevStatusModel;
import com.alibaba.wukong.im.DeviceStatus;
import com.alibaba.wukong.utils.Utils;

public class DeviceStatusImpl implements DeviceStatus {

    private static final long serialVersionUID = 3778273003330953974L;

    public int mDeviceType;
    public StatusType mType;
    public int mStatus;
    public long mTime;

    /**
     * Returns null for a null model. Each boxed field is unboxed with Utils.intValue or
     * Utils.longValue, and the numeric type is mapped through StatusType.fromValue.
     */
    public static DeviceStatusImpl fromModel(DevStatusModel model) {
        if (model == null) {
            return null;
        }
        DeviceStatusImpl status = new DeviceStatusImpl();
        status.mDeviceType = Utils.intValue(model.deviceType);
        status.mType = StatusType.fromValue(Utils.intValue(model.type));
        status.mStatus = Utils.intValue(model.status);
        status.mTime = Utils.longValue(model.time);
        return status;
    }

    @Override
    public int deviceType() {
        return mDeviceType;
    }

    @Override
    public int status() {
        return mStatus;
    }

    @Override
    public long time() {
        return mTime;
    }

    @Override
    public StatusType type() {
        return mType;
    }
}
