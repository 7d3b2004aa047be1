/*
 * Converts device switch settings, each a name plus a show flag, from DeviceSwitchModel one at a
 * time or as a list, and back to a model. fromIdlList calls fromIDLModel for each entry and drops
 * null entries.
 */
package com.alibaba.android.user.model;

import com.google.gson.annotations.Expose;
import com.pnf.dex2jar7;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.UnboxUtils;
import unnamed.DeviceSwitchModel;
import unnamed.Logger;

public class DeviceSwitchObject implements Serializable {

    private static final long serialVersionUID = 299867646736800821L;

    public String name;
    @Expose
    public boolean show = false;

    public static DeviceSwitchObject fromIDLModel(DeviceSwitchModel model) {
        if (model == null) {
            return null;
        }

        DeviceSwitchObject deviceSwitchObject = new DeviceSwitchObject();
        deviceSwitchObject.name = model.name;
        // A missing show value becomes false.
        deviceSwitchObject.show = UnboxUtils.unbox(model.show, false);
        // Logs the raw boxed value, so a missing show is logged as the text null even though the
        // stored flag is false.
        Logger.log("name=%s, show=%s", model.name, String.valueOf(model.show));
        return deviceSwitchObject;
    }

    /**
     * Returns null, not an empty list, when the input is null or empty. Otherwise it returns a new
     * list without the null entries, so [a, null, b] gives two objects.
     */
    public static List<DeviceSwitchObject> fromIdlList(List<DeviceSwitchModel> deviceSwitchModels) {
        List<DeviceSwitchObject> deviceSwitchObjectList = null;
        if (deviceSwitchModels != null && !deviceSwitchModels.isEmpty()) {
            deviceSwitchObjectList = new ArrayList<>();
            for (DeviceSwitchModel deviceSwitchModel : deviceSwitchModels) {
                if (deviceSwitchModel != null) {
                    DeviceSwitchObject deviceSwitchObject = fromIDLModel(deviceSwitchModel);
                    if (deviceSwitchObject != null) {
                        deviceSwitchObjectList.add(deviceSwitchObject);
                    }
                }
            }
        }
        return deviceSwitchObjectList;
    }

    public DeviceSwitchModel toIDLModel() {
        dex2jar7.record(dex2jar7.isEnabled() ? 1 : 0);
        DeviceSwitchModel deviceSwitchModel = new DeviceSwitchModel();
        deviceSwitchModel.name = name;
        deviceSwitchModel.show = show;
        return deviceSwitchModel;
    }
}
