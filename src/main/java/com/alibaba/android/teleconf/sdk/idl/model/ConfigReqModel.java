/*
 * Request for ConferenceCallAdminImpl.getConfig, which can name a single configType or a list of
 * configTypes.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class ConfigReqModel implements Marshal {
    private transient static IpChange $ipChange;
    @FieldId(1)
    public Integer configType;

    @FieldId(2)
    public List<Integer> configTypes;

    public ConfigReqModel() {
    }

    public void decode(int fieldId, Object fieldValue) {
        if (AndroidInstantRuntime.support($ipChange, "60400")) {
            $ipChange.ipc$dispatch("60400", new Object[]{this, fieldId, fieldValue});
        } else {
            // Only ids 1 and 2 are handled. getConfig rejects only a null model, so both fields
            // may be null when the request is sent.
            switch (fieldId) {
                case 1:
                    this.configType = (Integer) fieldValue;
                    break;
                case 2:
                    this.configTypes = (List) fieldValue;
            }

        }
    }
}
