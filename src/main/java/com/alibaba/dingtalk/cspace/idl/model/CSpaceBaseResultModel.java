/*
 * Generic result carrying an error code and message, set through decode by @FieldId number.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CSpaceBaseResultModel implements Marshal {

    /**
     * Held as a Long, while CSpaceRpcError keys its codes by String, so it must be converted
     * before a getError or getErrorMsgCommon lookup.
     */
    @FieldId(1)
    public Long errorCode;

    @FieldId(2)
    public String errorMessage;

    @Override
    public void decode(int n, Object object) {
        switch (n) {
        default:
            break;
        case 1:
            this.errorCode = (Long) object;
            break;
        case 2:
            this.errorMessage = (String) object;
            break;
        }
    }
}
