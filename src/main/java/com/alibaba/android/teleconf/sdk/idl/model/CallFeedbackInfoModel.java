/*
 * Holds the reply to a feedback query, made of a ResultModel and a feedback count, which decode
 * sets from ids 1 and 2.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import com.selrovel.idl.Marshal;

/**
 * 查询反馈信息的返回结果
 */
public final class CallFeedbackInfoModel implements Marshal {
    /**
     * 返回结果
     */
    @FieldId(1)
    public ResultModel result;
    /**
     * 反馈次数
     */
    @FieldId(2)
    public Integer count;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.result = (ResultModel) value;
                break;
            case 2:
                // count stays null until id 2 is decoded, and unboxing it to int before then
                // throws NullPointerException.
                this.count = (Integer) value;
                break;
            default:
                break;
        }
    }
}
