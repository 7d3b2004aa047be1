/*
 * Holds an organization's score figures converted from OrgScoreModel. fromIDLModel is an instance
 * method that ignores this and returns a new object: all-default (zeros and false) when the model
 * is null, otherwise with the four fields copied through ConvertVoUtil.
 */
package com.alibaba.android.user.model;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.user.idl.models.OrgScoreModel;

import java.io.Serializable;

public class OrgScoreObject implements Serializable {
    // 数据是否完备
    public boolean dataComplete;
    // 企业ID
    public long orgId;
    // 分数差值
    public long scoreDifference;
    // 企业总分
    public long scoreTotal;

    public OrgScoreObject fromIDLModel(OrgScoreModel scoreModel){
        OrgScoreObject inviteObject = new OrgScoreObject();
        if(scoreModel == null){
            return inviteObject;
        }

        // Each ConvertVoUtil call maps the model's value onto the primitive field, so callers
        // always read a plain long or boolean.
        inviteObject.orgId = ConvertVoUtil.convertLong(scoreModel.orgId);
        inviteObject.scoreTotal = ConvertVoUtil.convertLong(scoreModel.scoreTotal);
        inviteObject.scoreDifference = ConvertVoUtil.convertLong(scoreModel.scoreDifference);
        inviteObject.dataComplete = ConvertVoUtil.convertBoolean(scoreModel.dataComplete);

        return inviteObject;
    }
}
