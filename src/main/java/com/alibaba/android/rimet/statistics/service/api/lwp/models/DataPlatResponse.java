/*
 * Server reply to both upload calls. The upload callbacks pass code on to IReqCallback.onSuccess,
 * and toString feeds their debug strings.
 */
package com.alibaba.android.rimet.statistics.service.api.lwp.models;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

@Keep
public final class DataPlatResponse implements Marshal {
    private static transient IpChange $ipChange;
    /**
     * The upload callbacks unbox code with intValue(), so it must be set on any non-null response.
     */
    @FieldId(1)
    public Integer code;
    @FieldId(2)
    public Map<String, String> errorDetails;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "12972")) {
            change.ipc$dispatch("12972", new Object[]{this, fieldId, value});
            return;
        }
        // Unknown ids are ignored. errorDetails is stored without checking the map's key and value
        // types.
        if (fieldId == 1) {
            this.code = (Integer) value;
        } else if (fieldId == 2) {
            this.errorDetails = (Map) value;
        }
    }

    @Override
    public String toString() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "13028")) {
            return (String) change.ipc$dispatch("13028", new Object[]{this});
        }
        return "DataPlatResponse{code=" + this.code + ", errorDetails=" + this.errorDetails + '}';
    }
}
