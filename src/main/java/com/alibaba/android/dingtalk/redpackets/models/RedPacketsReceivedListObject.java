/*
 * Converts one year's received red packet result into a Serializable view model. It copies the
 * year, the best-luck count, the envelope count and the total amount, and maps each envelope in
 * the list through RedPacketsObject.fromIDL. The single static factory builds a new object on each
 * call and keeps no shared state.
 */
package com.alibaba.android.dingtalk.redpackets.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.RedEnvelopeModel;
import unnamed.ReceivedListResult;
import unnamed.ValueUtils;

public class RedPacketsReceivedListObject implements Serializable {
    /**
     * 年份
     */
    public int mYear;

    /**
     * 手气最佳的个数
     */
    public int mTotalLuck;

    /**
     * 领取的红包个数
     */
    public int mTotalRedEnvelop;

    /**
     * 已领取的红包列表
     */
    public List<RedPacketsObject> mReceivedList;

    /**
     * 某年领取红包的总金额
     */
    public String mTotalAmount;

    /**
     * model must not be null, because its fields are read directly. Each count is read through
     * ValueUtils with 0 as the fallback. mReceivedList is always created, so it stays an empty
     * list when the model carries none. Every envelope in the model's list, in order, is passed to
     * RedPacketsObject.fromIDL.
     */
    public static RedPacketsReceivedListObject fromIDL(ReceivedListResult model) {
        RedPacketsReceivedListObject redPacketsReceivedListObject = new RedPacketsReceivedListObject();
        redPacketsReceivedListObject.mYear = ValueUtils.intValue(model.year, 0);
        redPacketsReceivedListObject.mTotalLuck = ValueUtils.intValue(model.totalLuck, 0);
        redPacketsReceivedListObject.mTotalRedEnvelop = ValueUtils.intValue(model.totalRedEnvelop, 0);
        redPacketsReceivedListObject.mReceivedList = new ArrayList<RedPacketsObject>();
        if (model.receivedList != null) {
            for (RedEnvelopeModel redEnvelopModel : model.receivedList) {
                redPacketsReceivedListObject.mReceivedList.add(RedPacketsObject.fromIDL(redEnvelopModel));
            }
        }
        // The total amount stays a String and is copied as the same reference, with no parsing or
        // formatting.
        redPacketsReceivedListObject.mTotalAmount = model.totalAmount;
        return redPacketsReceivedListObject;
    }
}
