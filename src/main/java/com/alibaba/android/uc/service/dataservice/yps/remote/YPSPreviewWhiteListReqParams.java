/*
 * Request parameters for the preview white-list call: a host and a parameter map, assigned by
 * decode from field ids 1 and 2.
 */
package com.alibaba.android.uc.service.dataservice.yps.remote;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class YPSPreviewWhiteListReqParams implements Marshal {


    @FieldId(1)
    public String host;
    /**
     * Unlike the other request classes, this map has no initial value and stays null until it is
     * set.
     */
    @FieldId(2)
    public Map<String, String> paramMap;


    @Override
    public void decode(int fieldId, Object o) {
        if (AndroidInstantRuntime.support($ipChange, "95764")){
            $ipChange.ipc$dispatch("95764", new Object[]{this, fieldId, o});
            return;
        }
        switch (fieldId) {
            case 1:
                host = (String) o;
                break;
            case 2:
                // The unchecked cast does not verify that keys and values are strings.
                paramMap = (Map<String, String>) o;
                break;
        }
    }




    private static transient IpChange $ipChange;
}
