/*
 * Holds the time window and version of an ad position: a lifecycle number, start and end times and
 * a version string. fromIDLModel turns the generated model into this serializable form, and
 * AdsPositionObject calls it to fill its lifecycle field.
 */
package com.alibaba.android.dingtalk.ads.base.models;

import com.alibaba.android.dingtalk.ads.base.models.idl.AdsPositionLifecycleModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class AdsPositionLifecycleObject implements Serializable  {
    private static final long serialVersionUID = 5554231490934452661L;
    @Expose
    public int lifecycle;
    @Expose
    public long startTime;
    @Expose
    public long endTime;
    @Expose
    public String ver;

    /**
     * Always returns a new object. If the model is null, every field keeps its default (0, 0, 0
     * and null).
     */
    public static AdsPositionLifecycleObject fromIDLModel(AdsPositionLifecycleModel lifecycleModel) {
        AdsPositionLifecycleObject object = new AdsPositionLifecycleObject();
        if (lifecycleModel != null) {
            object.lifecycle = ConvertVoUtil.convertInteger(lifecycleModel.lifecycle);
            object.startTime = ConvertVoUtil.convertLong(lifecycleModel.startTime);
            object.endTime = ConvertVoUtil.convertLong(lifecycleModel.endTime);
            object.ver = lifecycleModel.ver;
        }
        return object;
    }
}
