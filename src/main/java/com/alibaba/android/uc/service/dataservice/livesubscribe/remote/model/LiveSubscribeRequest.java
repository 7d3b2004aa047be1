/*
 * Request body for the live subscription calls, implementing Marshal with roomId as field 1 and
 * paramMap as field 2.
 */
package com.alibaba.android.uc.service.dataservice.livesubscribe.remote.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class LiveSubscribeRequest implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String roomId;

    @FieldId(2)
    public Map<String, String> paramMap;

    @Override
    public void decode(int fieldId, Object obj) {
        if (AndroidInstantRuntime.support($ipChange, "95510")) {
            $ipChange.ipc$dispatch("95510", new Object[]{this, fieldId, obj});
            return;
        }
        // decode assigns the value by field id; any id other than 1 or 2 is ignored, so an unknown
        // field leaves the object unchanged.
        switch (fieldId) {
            case 1:
                roomId=((String)obj);
                break;
            case 2:
                paramMap = (Map<String, String>) obj;
                break;
            default:
                break;
        }
    }
}
