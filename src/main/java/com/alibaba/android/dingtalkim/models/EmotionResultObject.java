/*
 * Holds the emotion-panel result (liked emotions, topic, hot search words, red-point version, gif
 * icon) in a serializable, JSON-mapped form. fromIdl converts the network model; copy duplicates
 * it field by field through each part's own copy method.
 */
package com.alibaba.android.dingtalkim.models;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkim.models.idl.EmotionResultModel;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 表情结果
 */
public class EmotionResultObject implements Serializable {
    private static final long serialVersionUID = 8605354834693150456L;

    @JSONField(name = "likeEmotionObject")
    public LikeEmotionResultObject likeEmotionObject;

    @JSONField(name = "topicResultObject")
    public TopicResultObject topicResultObject;

    /**
     * The JSON key is "hotSearchWordObject", not the field name, so renaming the field does not
     * change the stored form.
     */
    @JSONField(name = "hotSearchWordObject")
    public HotSearchWordResultObject hotSearchWords;

    @JSONField(name = "iconRedPointVer")
    public long iconRedPointVer;

    @JSONField(name = "gifEmotionIcon")
    public GifEmotionIconObject gifEmotionIcon;

    /**
     * Returns null for a null model; each part is converted by its own type's fromIdl.
     */
    public static EmotionResultObject fromIdl(EmotionResultModel model){
        if(model == null){
            return null;
        }

        EmotionResultObject object = new EmotionResultObject();
        object.likeEmotionObject = LikeEmotionResultObject.fromIdl(model.likeEmotion);
        object.topicResultObject = TopicResultObject.fromIdl(model.topicResult);
        object.hotSearchWords = HotSearchWordResultObject.fromIdl(model.hotSearchWords);
        object.iconRedPointVer = ConvertVoUtil.convertLong(model.iconRedPointVer);
        object.gifEmotionIcon = GifEmotionIconObject.fromIdl(model.gifEmotionIconModel);
        return object;
    }

    /**
     * Parts that are null stay null in the copy; the red-point version is copied as a plain value.
     */
    public EmotionResultObject copy(){
        EmotionResultObject object = new EmotionResultObject();
        if(likeEmotionObject != null){
            object.likeEmotionObject = likeEmotionObject.copy();
        }

        if(topicResultObject != null){
            object.topicResultObject = topicResultObject.copy();
        }

        if(hotSearchWords != null){
            object.hotSearchWords = hotSearchWords.copy();
        }

        object.iconRedPointVer = this.iconRedPointVer;

        if(gifEmotionIcon != null) {
            object.gifEmotionIcon = gifEmotionIcon.copy();
        }
        return  object;
    }

    /**
     *  topicResult这个字段可能为空或无效
     */
    public boolean isTopicResultObjectHasDataAndValid() {
        // The null check comes first, so isValid is never called on a missing topic.
        return topicResultObject != null && topicResultObject.isValid();
    }

}
