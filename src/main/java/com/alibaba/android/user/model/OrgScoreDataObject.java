package com.alibaba.android.user.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import unnamed.OrgScoreDataIdl;
import unnamed.ValueUtils;

/**
 * Score record for one organization, converted to and from its IDL model.
 */
public class OrgScoreDataObject implements Serializable {

    private static final long serialVersionUID = -2313043057717676152L;

    @Expose public long orgId; // 组织id
    @Expose public long timeTag; // 分数记录时间

    @Expose public DingIndexObject dingIndexObject; // 单个分数值
    @Expose public double increment; // 当天的分数增量


    /**
     * Returns null for null input. A missing orgId or increment becomes 0.
     */
    public static OrgScoreDataObject fromIDLModel(OrgScoreDataIdl scoreDataIdl) {
        if (scoreDataIdl == null) {
            return null;
        }

        OrgScoreDataObject scoreDataObject = new OrgScoreDataObject();
        scoreDataObject.orgId = ValueUtils.orDefault(scoreDataIdl.orgId, 0L);
        // Passed through even when null; what DingIndexObject does with null decides the field.
        scoreDataObject.dingIndexObject = DingIndexObject.fromIDLModel(scoreDataIdl.dingIndex);
        scoreDataObject.increment = ValueUtils.orDefault(scoreDataIdl.increment, 0d);

        return scoreDataObject;
    }

    /**
     * Static, unlike most toIDLModel methods here, so it can accept and return null.
     */
    public static OrgScoreDataIdl toIDLModel(OrgScoreDataObject scoreDataObject) {
        if (scoreDataObject == null) {
            return null;
        }

        OrgScoreDataIdl idlModel = new OrgScoreDataIdl();
        idlModel.orgId = scoreDataObject.orgId;
        idlModel.dingIndex = DingIndexObject.toIDLModel(scoreDataObject.dingIndexObject);
        idlModel.increment = scoreDataObject.increment;
        return idlModel;
    }

}
