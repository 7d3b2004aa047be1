/*
 * Response of getConfig, passed unchanged to the listener's onOperSuccess. It holds a nested
 * ResultModel, a Boolean enable flag and a map from Integer keys to String values.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class ConfigRspModel implements Marshal {
    private transient static IpChange $ipChange;
    @FieldId(1)
    public ResultModel result;
    @FieldId(2)
    public Boolean enable;
    @FieldId(3)
    public Map<Integer, String> configMap;

    public ConfigRspModel() {
    }

    public void decode(int fieldId, Object fieldValue) {
        if (AndroidInstantRuntime.support($ipChange, "60417")) {
            $ipChange.ipc$dispatch("60417", new Object[]{this, fieldId, fieldValue});
        } else {
            // The value for id 1 must already be a ResultModel instance, or the cast throws
            // ClassCastException. Ids other than 1 to 3 are ignored, and fields that never arrive
            // stay null.
            switch (fieldId) {
                case 1:
                    this.result = (ResultModel) fieldValue;
                    break;
                case 2:
                    this.enable = (Boolean) fieldValue;
                    break;
                case 3:
                    this.configMap = (Map) fieldValue;
            }

        }
    }
}
