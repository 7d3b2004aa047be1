/*
 * Holds one decoded quota value. decode stores only field id 1 and ignores every other id, leaving
 * remain null when it is absent.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import com.selrovel.idl.Marshal;

/** An organisation's phone-conference balance: what is left. */
public final class ConfQuotaModel implements Marshal {
    @FieldId(1)
    public Long remain;

    @Override
    public final void decode(int fieldId, Object value) {
        if (fieldId == 1) {
            this.remain = (Long) value;
        }
    }
}
