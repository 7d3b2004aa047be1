/*
 * Summarises the red packets sent in one year, built from a SentClusterListResult. It copies the
 * year, cluster and packet totals and the total amount string. It also converts each sent cluster
 * through RedPacketsClusterObject.fromIDL into mSentList.
 */
package com.alibaba.android.dingtalk.redpackets.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.RedPacketsClusterIDL;
import unnamed.SentClusterListResult;
import unnamed.ValueParser;

/**
 * 我发出的红包
 */
public class RedPacketsClusterSentListObject implements Serializable {
    public int mYear;
    public int mTotalRedEnvelopCluster;
    public int mTotalRedEnvelop;
    public List<RedPacketsClusterObject> mSentList;
    public String mTotalAmount;

    /**
     * Returns null for a null result; otherwise mSentList is never null, only empty when
     * idl.sentList is null.
     */
    public static RedPacketsClusterSentListObject fromIDL(SentClusterListResult idl) {
        if (idl == null) {
            return null;
        }
        RedPacketsClusterSentListObject model = new RedPacketsClusterSentListObject();
        model.mYear = ValueParser.parseOrDefault(idl.year, 0);
        model.mTotalRedEnvelopCluster = ValueParser.parseOrDefault(idl.totalRedEnvelopCluster, 0);
        model.mTotalRedEnvelop = ValueParser.parseOrDefault(idl.totalRedEnvelop, 0);
        model.mSentList = new ArrayList<>();
        if (idl.sentList != null) {
            // Iteration order is kept, and each element must be non-null because
            // RedPacketsClusterObject.fromIDL reads its fields directly.
            for (RedPacketsClusterIDL redEnvelopClusterModel : idl.sentList) {
                RedPacketsClusterObject redPacketsCluster = RedPacketsClusterObject.fromIDL(redEnvelopClusterModel);
                model.mSentList.add(redPacketsCluster);
            }
        }

        model.mTotalAmount = idl.totalAmount;
        return model;
    }
}
