/*
 * Carries the data needed to create an IP call: callee user id and org id as Longs, the business
 * extension number, caller and callee mobile numbers, an integer source and an agent id. decode
 * stores one id/value pair per call, with ids 1 to 7 following the field order, and casts each
 * value to the field's boxed type.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import com.selrovel.idl.Marshal;

/**
 * IP呼创建请求
 */
public final class BizCallCreateModel implements Marshal {
    /**
     * 被叫用户id
     */
    @FieldId(1)
    public Long calleeUid;
    /**
     * 用于呼叫的业务分机号
     */
    @FieldId(2)
    public String bizCallNum;
    /**
     * 被叫方的orgid
     */
    @FieldId(3)
    public Long orgId;
    /**
     * 主叫方手机号
     */
    @FieldId(4)
    public String callerMobile;
    /**
     * 被叫方手机号
     */
    @FieldId(5)
    public String calleeMobile;
    /**
     * ip呼来源
     */
    @FieldId(6)
    public Integer source;
    /**
     * agentId
     */
    @FieldId(7)
    public String agentId;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                // Boxed casts do not widen, so an Integer passed for id 1 or 3 throws
                // ClassCastException instead of becoming a Long.
                this.calleeUid = (Long) value;
                break;
            case 2:
                this.bizCallNum = (String) value;
                break;
            case 3:
                this.orgId = (Long) value;
                break;
            case 4:
                this.callerMobile = (String) value;
                break;
            case 5:
                this.calleeMobile = (String) value;
                break;
            case 6:
                this.source = (Integer) value;
                break;
            case 7:
                this.agentId = (String) value;
                break;
            default:
                break;
        }
    }
}
