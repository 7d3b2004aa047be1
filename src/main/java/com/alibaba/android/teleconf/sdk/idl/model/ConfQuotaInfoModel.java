package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import com.selrovel.idl.Marshal;

/**
 * An organisation's phone-conference quota as the business conference list shows it: the balance,
 * whether it runs low with the server's warning text, and the user's role in managing it (0 none).
 */
public final class ConfQuotaInfoModel implements Marshal {
    @FieldId(1)
    public ConfQuotaModel confQuotaModel;
    @FieldId(2)
    public Boolean warning;
    @FieldId(3)
    public String warnText;
    @FieldId(4)
    public Integer userRole;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.confQuotaModel = (ConfQuotaModel) value;
                break;
            case 2:
                this.warning = (Boolean) value;
                break;
            case 3:
                this.warnText = (String) value;
                break;
            case 4:
                this.userRole = (Integer) value;
                break;
            default:
                break;
        }
    }
}
