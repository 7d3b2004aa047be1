/*
 * Holds a promotion's on/off flag, title, description and url, filled from the PromotionModel
 * transport type and exposed to Gson.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.PromotionModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PromotionObject implements Serializable {
    private static transient IpChange $ipChange = null;
    private static final long serialVersionUID = -4494231490934452776L;
    @Expose
    public String desc;
    @Expose
    public boolean isOpen;
    @Expose
    public String title;
    @Expose
    public String url;

    /**
     * Never returns null: a null model yields an object with isOpen false and all three strings
     * null, so a missing model cannot be told apart from a closed, empty promotion. Only isOpen
     * passes through ConvertVoUtil.convertBoolean, and the strings are copied as references.
     */
    public static PromotionObject fromIDLModel(PromotionModel promotionModel) {
        if (AndroidInstantRuntime.support($ipChange, "34719")) {
            return (PromotionObject) $ipChange.ipc$dispatch("34719", new Object[]{promotionModel});
        }
        PromotionObject promotionObject = new PromotionObject();
        if (promotionModel != null) {
            promotionObject.isOpen = ConvertVoUtil.convertBoolean(promotionModel.isOpen);
            promotionObject.title = promotionModel.title;
            promotionObject.desc = promotionModel.desc;
            promotionObject.url = promotionModel.url;
        }
        return promotionObject;
    }
}
