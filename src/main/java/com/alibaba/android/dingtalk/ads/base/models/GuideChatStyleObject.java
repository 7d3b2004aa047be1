/*
 * Guide chat style of an ad position, converted from GuideChatStyleModel and reached through the
 * guideChatStyleObject field of AdsPositionStyleObject. Its fields carry Gson @SerializedName keys
 * instead of @Expose.
 */
package com.alibaba.android.dingtalk.ads.base.models;

import com.alibaba.android.dingtalk.ads.base.models.idl.GuideChatStyleModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GuideChatStyleObject implements Serializable {

    @SerializedName("previewMediaIds")
    public List<String> previewMediaIds;

    @SerializedName("mediaIds")
    public List<String> mediaIds;

    @SerializedName("guideType")
    public int guideType;

    @SerializedName("guideDoc")
    public String guideDoc;

    @SerializedName("version")
    public int version;

    /**
     * Returns null for a null model, unlike the position and lifecycle factories. The two media id
     * lists are assigned by reference, so this object and the model share the same list instances.
     */
    public static GuideChatStyleObject fromIDLModel(GuideChatStyleModel idlModel) {
        if (idlModel == null) {
            return null;
        } else {
            GuideChatStyleObject styleObject = new GuideChatStyleObject();
            styleObject.previewMediaIds = idlModel.previewMediaIds;
            styleObject.mediaIds = idlModel.mediaIds;
            styleObject.guideType = ConvertVoUtil.convertInteger(idlModel.guideType);
            styleObject.guideDoc = idlModel.guideDoc;
            styleObject.version = ConvertVoUtil.convertInteger(idlModel.version);
            return styleObject;
        }
    }
}
