/*
 * Request body for key decryption: request id, resource URL, resource type, the encrypted key, a
 * KMS region and extra parameters, with decode restoring each field by its @FieldId.
 */
package com.alibaba.android.livestream.urlauth.yps.remote;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.HashMap;
import java.util.Map;

public final class YPSDecryptKeyReqParams implements Marshal {

    private static transient IpChange $ipChange;
    /**
     * 请求Id
     */
    @FieldId(1)
    public String requestId;
    /**
     * 原始url
     */
    @FieldId(2)
    public String resUrl;
    /**
     * 资源类型
     */
    @FieldId(3)
    public Integer resType;

    @FieldId(4)
    public String encryptedKey;
    @FieldId(5)
    public String kmsRegion;

    /**
     * 参数
     */
    @FieldId(6)
    public Map<String, String> paramMap = new HashMap<>();

    /**
     * The case order differs from the field order, but every id from 1 to 6 maps to its own field;
     * unknown ids are ignored and a mistyped value fails the cast.
     */
    @Override
    public void decode(int idx, Object value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49276")) {
            ipChange.ipc$dispatch("49276", new Object[]{this, Integer.valueOf(idx), value});
            return;
        }
        switch (idx) {
            case 1:
                this.requestId = (String) value;
                break;
            case 2:
                this.resUrl = (String) value;
                break;
            case 3:
                this.resType = (Integer) value;
                break;
            // Id 6 swaps out the default empty map for the decoded one; a null value leaves the
            // field null.
            case 6:
                this.paramMap = (Map<String, String>) value;
                break;
            case 4:
                this.encryptedKey = (String) value;
                break;
            case 5:
                this.kmsRegion = (String) value;
                break;
        }
    }
}
