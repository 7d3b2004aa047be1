/*
 * Carries the corp id for an IP call request, which decode stores from id 1.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import com.selrovel.idl.Marshal;

/**
 * ip呼请求
 */
public final class BizCallReqModel implements Marshal {
    /**
     * 企业id
     */
    @FieldId(1)
    public String corpId;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.corpId = (String) value;
                break;
            // Any other id is ignored, so extra ids in a payload raise no error.
            default:
                break;
        }
    }
}
