/*
 * Holds the reply after joining an IP call: a ResultModel, the call's business id, the callback
 * number as a CallNumInfo, whether that number belongs to an external contact, its label list and
 * a tip for the displayed number. decode fills ids 1 to 6 with one pair per call.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.alibaba.android.dingtalk.userbase.idl.LabelModel;
import com.selrovel.idl.FieldId;

import java.util.List;

import com.selrovel.idl.Marshal;

/**
 * 已加入ip呼的返回结果
 */
public final class BizCallResultModel implements Marshal {
    /**
     * 返回结果
     */
    @FieldId(1)
    public ResultModel result;
    /**
     * IP呼唯一标识
     */
    @FieldId(2)
    public String businessId;
    /**
     * 回呼号码
     */
    @FieldId(3)
    public CallNumInfo callbackNum;
    /**
     * 回呼号码是否是外部联系人的号码
     */
    @FieldId(4)
    public Boolean isExtContact;
    /**
     * 回呼号码的标签列表
     */
    @FieldId(5)
    public List<LabelModel> labelList;
    /**
     * 外显号码的提示语
     */
    @FieldId(6)
    public String tipMsg;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.result = (ResultModel) value;
                break;
            case 2:
                this.businessId = (String) value;
                break;
            case 3:
                // A CallNumInfo object is required here; a plain number string makes the cast
                // throw.
                this.callbackNum = (CallNumInfo) value;
                break;
            case 4:
                this.isExtContact = (Boolean) value;
                break;
            case 5:
                // This raw cast leaves the LabelModel element type unchecked.
                this.labelList = (List) value;
                break;
            case 6:
                this.tipMsg = (String) value;
                break;
            default:
                break;
        }
    }
}
