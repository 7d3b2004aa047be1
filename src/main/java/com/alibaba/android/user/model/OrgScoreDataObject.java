/*
 * Holds an organisation's score record and converts it to and from OrgScoreDataModel through two
 * static methods, both of which return null for null input. The nested index is converted through
 * DingIndexObject's static fromIDLModel/toIDLModel. The conversions carry orgId, the index and
 * increment.
 */
package com.alibaba.android.user.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import com.alibaba.android.user.idl.models.OrgScoreDataModel;
import unnamed.ValueUtils;

public class OrgScoreDataObject implements Serializable {

    private static final long serialVersionUID = -2313043057717676152L;

    @Expose public long orgId; // 组织id
    @Expose public long timeTag; // 分数记录时间

    @Expose public DingIndexObject dingIndexObject; // 单个分数值
    @Expose public double increment; // 当天的分数增量


    /**
     * orgId and increment go through ValueUtils.orDefault with 0L and 0d as the defaults. The
     * model's index is handed to DingIndexObject.fromIDLModel even when it is null.
     */
    public static OrgScoreDataObject fromIDLModel(OrgScoreDataModel scoreDataIdl) {
        if (scoreDataIdl == null) {
            return null;
        }

        OrgScoreDataObject scoreDataObject = new OrgScoreDataObject();
        scoreDataObject.orgId = ValueUtils.orDefault(scoreDataIdl.orgId, 0L);
        scoreDataObject.dingIndexObject = DingIndexObject.fromIDLModel(scoreDataIdl.dingIndexModel);
        scoreDataObject.increment = ValueUtils.orDefault(scoreDataIdl.increment, 0d);

        return scoreDataObject;
    }

    /**
     * Static, unlike the instance toIDLModel methods of the sibling classes, so it can be called
     * with a null object, in which case it returns null.
     */
    public static OrgScoreDataModel toIDLModel(OrgScoreDataObject scoreDataObject) {
        if (scoreDataObject == null) {
            return null;
        }

        OrgScoreDataModel idlModel = new OrgScoreDataModel();
        idlModel.orgId = scoreDataObject.orgId;
        idlModel.dingIndexModel = DingIndexObject.toIDLModel(scoreDataObject.dingIndexObject);
        idlModel.increment = scoreDataObject.increment;
        return idlModel;
    }

}
