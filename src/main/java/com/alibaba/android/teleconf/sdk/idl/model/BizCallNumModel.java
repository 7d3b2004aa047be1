/*
 * Holds extension-number support data: a ResultModel, whether the feature is supported, the
 * CallNumInfo list and an integer call type, filled by decode from ids 1 to 4.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import com.selrovel.idl.Marshal;

/**
 * 业务分机号信息
 */
public final class BizCallNumModel implements Marshal {
    /**
     * 结果信息
     */
    @FieldId(1)
    public ResultModel result;
    /**
     * 是否支持
     */
    @FieldId(2)
    public Boolean isSupport;
    /**
     * IP呼号信息
     */
    @FieldId(3)
    public List<CallNumInfo> numInfoList;
    /**
     * 拨打的电话类型
     */
    @FieldId(4)
    public Integer callType;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.result = (ResultModel) value;
                break;
            case 2:
                this.isSupport = (Boolean) value;
                break;
            case 3:
                // This raw List cast does not check the element type, so a list holding other
                // types fails only when an element is used as a CallNumInfo.
                this.numInfoList = (List) value;
                break;
            case 4:
                this.callType = (Integer) value;
                break;
            default:
                break;
        }
    }
}
