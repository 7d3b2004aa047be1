/*
 * Holds a pending count and a timestamp copied from a MokeyResetPushModel.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.MokeyResetPushModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class MokeyResetPushObject implements Serializable{
    @Expose
    public int pendingCount;

    @Expose
    public long timestamp;

    /**
     * Never returns null. A null model yields an object with pendingCount 0 and timestamp 0, while
     * a non-null model has its values converted through ConvertVoUtil.
     */
    public static MokeyResetPushObject fromIDLModel(MokeyResetPushModel model){
        MokeyResetPushObject object = new MokeyResetPushObject();
        if (model != null){
            object.pendingCount = ConvertVoUtil.convertInteger(model.pendingCount);
            object.timestamp = ConvertVoUtil.convertLong(model.timestamp);
        }
        return object;
    }
}
