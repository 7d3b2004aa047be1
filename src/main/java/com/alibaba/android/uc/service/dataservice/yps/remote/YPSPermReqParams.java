/*
 * Request for item authorization details, carrying item ids, a channel, a business scene and extra
 * parameters, all filled by decode according to field id.
 */
package com.alibaba.android.uc.service.dataservice.yps.remote;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class YPSPermReqParams implements Marshal{
    @FieldId(1)
    public List<String> itemIdList;
    @FieldId(2)
    public String channelId;
    @FieldId(3)
    public Integer bizScene;
    /**
     * Starts as an empty map; decode with id 4 swaps in the incoming map instead of merging into
     * it.
     */
    @FieldId(4)
    public Map<String, String> paramMap = new HashMap();


    @Override
    public void decode(int fieldId, Object o) {
        if (AndroidInstantRuntime.support($ipChange, "95763")){
            $ipChange.ipc$dispatch("95763", new Object[]{this, fieldId, o});
            return;
        }
        // Casts on ids 1 and 4 are unchecked, so list and map element types are not verified here.
        switch (fieldId) {
            case 1:
                itemIdList = (List<String>) o;
                break;
            case 2:
                channelId = (String) o;
                break;
            case 3:
                // A null value passes the Integer cast, so bizScene may be null after decoding.
                bizScene = (Integer) o;
                break;
            case 4:
                paramMap = (Map) o;
                break;
        }
    }






    private static transient IpChange $ipChange;
}
