/*
 * Request for URL authorization, carrying a request id, the resource URLs, a resource type, extra
 * parameters and per-URL details. decode assigns each value by its field id using unchecked casts,
 * so list and map contents are not type-checked when they are set.
 */
package com.alibaba.android.uc.service.dataservice.yps.remote;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class YPSAuthReqParams implements Marshal {
    @FieldId(1)
    public String requestId;
    @FieldId(2)
    public List<String> resUrls;
    @FieldId(3)
    public Integer resType;
    /**
     * Starts as an empty map, but decode with id 4 replaces it with whatever map arrives,
     * including null.
     */
    @FieldId(4)
    public Map<String, String> paramMap = new HashMap();
    @FieldId(5)
    public List<UrlParam> urlParams;


    @Override
    public void decode(int fieldId, Object o) {
        if (AndroidInstantRuntime.support($ipChange, "95760")){
            $ipChange.ipc$dispatch("95760", new Object[]{this, fieldId, o});
            return;
        }
        // There is no default branch, so ids other than 1 to 5 pass through the switch and change
        // nothing.
        switch (fieldId) {
            case 1:
                requestId = (String) o;
                break;
            case 2:
                resUrls = (List<String>) o;
                break;
            case 3:
                resType = (Integer) o;
                break;
            case 4:
                paramMap = (Map) o;
                break;
            case 5:
                urlParams = (List<UrlParam>) o;
                break;
        }
    }




    private static transient IpChange $ipChange;
}
