/*
 * Request to decrypt an encrypted key for one resource URL, carrying a request id, a resource
 * type, the encrypted key, a region and extra parameters. decode maps field ids 1 to 6 onto these
 * fields in declaration order.
 */
package com.alibaba.android.uc.service.dataservice.yps.remote;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.HashMap;
import java.util.Map;

public final class YPSDecryptKeyReqParams implements Marshal{
    @FieldId(1)
    public String requestId;
    @FieldId(2)
    public String resUrl;
    /**
     * Being boxed, resType is null until set and can also be set to null by decode.
     */
    @FieldId(3)
    public Integer resType;
    @FieldId(4)
    public String encryptedKey;
    @FieldId(5)
    public String kmsRegion;
    /**
     * Initialized empty so entries can be added directly, but decode with id 6 overwrites the
     * reference, including with null.
     */
    @FieldId(6)
    public Map<String, String> paramMap = new HashMap();



    @Override
    public void decode(int fieldId, Object o) {
        if (AndroidInstantRuntime.support($ipChange, "95762")){
            $ipChange.ipc$dispatch("95762", new Object[]{this, fieldId, o});
            return;
        }
        // Unknown ids leave every field unchanged.
        switch (fieldId) {
            case 1:
                requestId = (String) o;
                break;
            case 2:
                resUrl = (String) o;
                break;
            case 3:
                resType = (Integer) o;
                break;
            case 4:
                encryptedKey = (String) o;
                break;
            case 5:
                kmsRegion = (String) o;
                break;
            case 6:
                paramMap = (Map) o;
                break;
        }
    }




    private static transient IpChange $ipChange;
}
