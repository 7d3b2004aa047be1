/*
 * Top-level call-management feed for one organisation, holding the red-dot policy, the list of
 * cards, an ad slot and a red-dot model, each assigned by decode from its IDL field number.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import unnamed.IdlMessage;

/**
 * 打电话综合信息流
 */
public final class CallManageModel implements IdlMessage
{
    /**
     * 企业id
     */
    @FieldId(1)
    public Long orgId;
    /**
     * 企业红点策略,to see {@link CallManageRedPolicyTypeEnum}
     */
    @FieldId(2)
    public CallManageRedPolicyTypeEnum reddotPolicy;
    /**
     * 卡片信息
     */
    @FieldId(4)
    public List<CallManageCardModel> cards;

    /**
     * 广告位
     */
    @FieldId(3)
    public CallManageADModel adModel;

    /**
     * 红点
     */
    @FieldId(5)
    public CallManageReddotModel reddotModel;


    @Override
    public final void decode(int fieldNumber, Object obj)
    {
        // Assignment follows the @FieldId numbers, not declaration order: cards is declared before
        // adModel but is field 4, while adModel is field 3.
        switch (fieldNumber)
        {
            case 1:
                orgId = (Long) obj;
                break;
            case 2:
                reddotPolicy = (CallManageRedPolicyTypeEnum) obj;
                break;
            case 3:
                adModel = (CallManageADModel) obj;
                break;
            case 4:
                // Unchecked cast: element types are not verified here, so a list with other
                // element types fails only later, when an element is read as CallManageCardModel.
                cards = (List<CallManageCardModel>) obj;
                break;
            case 5:
                reddotModel = (CallManageReddotModel) obj;
                break;
        }
    }

}
