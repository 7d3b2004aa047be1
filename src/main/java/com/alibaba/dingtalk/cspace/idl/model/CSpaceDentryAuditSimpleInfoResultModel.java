/*
 * Result envelope with a success flag, an error code and message, and a list of
 * CSpaceDentryAuditSimpleInfoModel entries; decode assigns each field by @FieldId number.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class CSpaceDentryAuditSimpleInfoResultModel implements Marshal {

    @FieldId(1)
    public Boolean success;

    /**
     * An Integer here, unlike the Long errorCode in CSpaceBaseResultModel, so code that reads both
     * must handle the two types separately.
     */
    @FieldId(2)
    public Integer errorCode;

    @FieldId(3)
    public String errorMessage;

    @FieldId(4)
    public List<CSpaceDentryAuditSimpleInfoModel> value;

    @Override
    public void decode(int n, Object object) {
        switch (n) {
        default:
            break;
        case 1:
            this.success = (Boolean) object;
            break;
        case 2:
            this.errorCode = (Integer) object;
            break;
        case 3:
            this.errorMessage = (String) object;
            break;
        case 4:
            this.value = (List<CSpaceDentryAuditSimpleInfoModel>)object;
            break;
        }
    }
}
