/*
 * Holds the reply to a business extension number lookup: a nested ResultModel, the extension
 * number and the organisation name, set by decode from ids 1 to 3.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import com.selrovel.idl.Marshal;

/**
 * 获取业务分机号返回结果
 */
public final class BizCallInfoModel implements Marshal {
    /**
     * 返回结果
     */
    @FieldId(1)
    public ResultModel result;
    /**
     * 业务分机号
     */
    @FieldId(2)
    public String bizCallNum;
    /**
     * 企业名称
     */
    @FieldId(3)
    public String orgName;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                // An already built ResultModel is expected here, because decode does no nested
                // parsing itself.
                this.result = (ResultModel) value;
                break;
            case 2:
                this.bizCallNum = (String) value;
                break;
            case 3:
                this.orgName = (String) value;
                break;
            default:
                break;
        }
    }
}
