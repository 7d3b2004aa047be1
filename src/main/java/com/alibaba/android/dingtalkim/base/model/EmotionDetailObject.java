/*
 * Display model for one emotion. fromIdl builds it from the IDL CustomEmotionModel, and it extends
 * ViewExtension so that getTalkBackDescription can return the emotion's name. fromIdl copies only
 * the id, name, media id and auth fields; packageId, type, originPath and thumnailPath keep their
 * defaults.
 */
package com.alibaba.android.dingtalkim.base.model;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.widgets.ViewExtension;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;

public class EmotionDetailObject extends ViewExtension implements Serializable {
    private static transient IpChange $ipChange;
    public String authCode;
    public String authMediaId;
    public long emotionId;
    public String emotionMediaId;
    public String name;
    public String originPath;
    public long packageId;
    public String thumnailPath;
    public int type;

    public static EmotionDetailObject fromIdl(CustomEmotionModel customEmotionModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17247")) {
            return (EmotionDetailObject) ipChange.ipc$dispatch("17247", new Object[]{customEmotionModel});
        } else if (customEmotionModel == null) {
            return null;
        } else {
            EmotionDetailObject emotionDetailObject = new EmotionDetailObject();
            // The IDL id is a nullable Long and emotionId is a primitive, so the value passes
            // through ConvertVoUtil.convertLong rather than direct unboxing, which would throw on
            // null.
            emotionDetailObject.emotionId = ConvertVoUtil.convertLong(customEmotionModel.emotionId);
            emotionDetailObject.name = customEmotionModel.emotionName;
            emotionDetailObject.emotionMediaId = customEmotionModel.emotionMediaId;
            emotionDetailObject.authMediaId = customEmotionModel.authMediaId;
            emotionDetailObject.authCode = customEmotionModel.authCode;
            return emotionDetailObject;
        }
    }

    @Override
    public String getTalkBackDescription() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17275")) {
            return (String) ipChange.ipc$dispatch("17275", new Object[]{this});
        }
        // The spoken description is the name, which is null when the IDL model carried no
        // emotionName.
        return this.name;
    }
}
