/*
 * Carries a follow-record count and the date of the last record, converting from and to
 * FollowRecordsBriefModel. fromIDLModel returns null for a null model, while toIDLModel always
 * creates a fresh model. Both fields carry Gson's @Expose, so Gson configured to honor that
 * annotation includes them.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.FollowRecordsBriefModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

public class FollowRecordsBriefObject implements Serializable {
    private static final long serialVersionUID = -2454074174193667932L;
    @Expose public int totalCount;
    @Expose public Date lastRecordDate;

    public static FollowRecordsBriefObject fromIDLModel(FollowRecordsBriefModel FollowRecordsBriefModel) {
        if (null == FollowRecordsBriefModel) {
            return null;
        }
        FollowRecordsBriefObject FollowRecordsBriefObject = new FollowRecordsBriefObject();
        // The model's count passes through ConvertVoUtil.convertInteger to fit the primitive int
        // field.
        FollowRecordsBriefObject.totalCount = ConvertVoUtil.convertInteger(FollowRecordsBriefModel.totalCount);
        // Assigns the Date reference, so the object and the model share the same mutable Date
        // instance.
        FollowRecordsBriefObject.lastRecordDate = FollowRecordsBriefModel.lastRecordDate;
        return FollowRecordsBriefObject;
    }

    public FollowRecordsBriefModel toIDLModel() {
        FollowRecordsBriefModel FollowRecordsBriefModel = new FollowRecordsBriefModel();
        FollowRecordsBriefModel.totalCount = totalCount;
        FollowRecordsBriefModel.lastRecordDate = lastRecordDate;
        return FollowRecordsBriefModel;
    }
}
