/*
 * Top-level record of one ad position, built from AdsPositionModel by fromIDLModel, which hands
 * the nested lifecycle and style to their own factories. AdsInterface.setExternalData accepts
 * objects of this type.
 */
package com.alibaba.android.dingtalk.ads.base.models;

import com.alibaba.android.dingtalk.ads.base.models.idl.AdsPositionModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class AdsPositionObject implements Serializable {
    private static final long serialVersionUID = 5554231490934452663L;
    @Expose
    public String id;
    @Expose
    public long ver;
    @Expose
    public AdsPositionLifecycleObject lifecycle;
    @Expose
    public AdsPositionStyleObject style;
    @Expose
    public int priority;
    @Expose
    public String adsId;

    /**
     * Always returns an object, but only a non-null model fills the fields. In that case lifecycle
     * and style are never null, since both factories always return an object.
     */
    public static AdsPositionObject fromIDLModel(AdsPositionModel positionModel) {
        AdsPositionObject object = new AdsPositionObject();
        if (positionModel != null) {
            object.id = positionModel.id;
            object.ver = ConvertVoUtil.convertLong(positionModel.ver);
            object.lifecycle = AdsPositionLifecycleObject.fromIDLModel(positionModel.lifecycle);
            // ver is converted first because the style factory copies it into any DingAds style;
            // moving this line above would pass 0.
            object.style = AdsPositionStyleObject.fromIDLModel(positionModel.style, object.ver);
            object.priority = ConvertVoUtil.convertInteger(positionModel.priority);
            object.adsId = positionModel.adsId;
        }
        return object;
    }
}
