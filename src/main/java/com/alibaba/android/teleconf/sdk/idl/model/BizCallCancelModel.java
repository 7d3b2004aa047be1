/*
 * Carries the business id of the IP call to cancel, which decode sets from id 1.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import com.selrovel.idl.Marshal;

/**
 * ip呼撤销呼叫请求
 */
public final class BizCallCancelModel implements Marshal {

    /**
     * ip呼唯一标识
     */
    @FieldId(1)
    public String businessId;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                businessId = (String) value;
                break;
            // Any other id is dropped without error and leaves businessId unchanged.
            default:
                break;
        }
    }
}
