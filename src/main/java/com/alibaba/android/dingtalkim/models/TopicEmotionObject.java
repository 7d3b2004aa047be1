/*
 * Serializable, fastjson-mapped value for one emotion within a topic, carrying ids, media
 * references, ordering and source. fromIdl copies a TopicEmotionModel field by field, converting
 * boxed numbers with ConvertVoUtil, and fromIdlList applies it across a list. Identity is defined
 * by emotionId alone, so hash-based collections treat two entries with the same id as one.
 */
package com.alibaba.android.dingtalkim.models;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkim.models.idl.TopicEmotionModel;
import com.alibaba.fastjson.annotation.JSONField;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopicEmotionObject implements Serializable {

    private static final long serialVersionUID = -9024489184846306734L;
    /**
     * Each JSON key equals its field name, and fastjson uses these names both when parsing and
     * when writing.
     */
    @JSONField(name = "emotionId")
    public long emotionId;
    @JSONField(name = "mediaId")
    public String mediaId;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "sort")
    public long sort;
    @JSONField(name = "source")
    public String source;
    @JSONField(name = "authMediaId")
    public String authMediaId;
    @JSONField(name = "topicId")
    public long topicId;
    @JSONField(name = "authMediaCode")
    public String authMediaCode;

    /**
     * Equality compares only emotionId; two entries that differ in name, media or topic but share
     * an id are equal.
     */
    @Override
    public boolean equals(Object o) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77980")) {
            return ((Boolean) ipChange.ipc$dispatch("77980", new Object[]{this, o})).booleanValue();
        }
        if (this == o) return true;

        if (!(o instanceof TopicEmotionObject)) return false;

        TopicEmotionObject that = (TopicEmotionObject) o;

        return emotionId == that.emotionId;

    }

    @Override
    public int hashCode() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77990")) {
            return ((Integer) ipChange.ipc$dispatch("77990", new Object[]{this})).intValue();
        }
        // Folds the 64-bit id into an int by XOR-ing its high and low halves, consistent with
        // equals. For example, id 5 hashes to 5, and id 4294967297 (high half 1, low half 1)
        // hashes to 0.
        return (int) (emotionId ^ (emotionId >>> 32));
    }

    /**
     * Returns null for a null model; numeric ids and sort go through ConvertVoUtil, and string
     * fields are assigned as they are.
     */
    public static TopicEmotionObject fromIdl(TopicEmotionModel topicEmotion) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77982")) {
            return (TopicEmotionObject) ipChange.ipc$dispatch("77982", new Object[]{topicEmotion});
        }
        if (topicEmotion == null) {
            return null;
        }
        TopicEmotionObject topicEmotionObject = new TopicEmotionObject();
        topicEmotionObject.emotionId = ConvertVoUtil.convertLong(topicEmotion.emotionId);
        topicEmotionObject.sort = ConvertVoUtil.convertLong(topicEmotion.sort);
        topicEmotionObject.source = topicEmotion.source;
        topicEmotionObject.authMediaId = topicEmotion.authMediaId;
        topicEmotionObject.authMediaCode = topicEmotion.authMediaCode;
        topicEmotionObject.mediaId = topicEmotion.mediaId;
        topicEmotionObject.name = topicEmotion.name;
        topicEmotionObject.topicId = ConvertVoUtil.convertLong(topicEmotion.topicId);
        return topicEmotionObject;
    }

    /**
     * Returns null, not an empty list, for null or empty input; null elements are skipped, and
     * duplicate ids are kept because this is a list.
     */
    public static List<TopicEmotionObject> fromIdlList(List<TopicEmotionModel> topicEmotions) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77986")) {
            return (List) ipChange.ipc$dispatch("77986", new Object[]{topicEmotions});
        }
        if (topicEmotions == null || topicEmotions.isEmpty()) {
            return null;
        }
        List<TopicEmotionObject> topicEmotionObjects = new ArrayList<TopicEmotionObject>();
        for (TopicEmotionModel topicEmotion : topicEmotions) {
            TopicEmotionObject topicEmotionObject = fromIdl(topicEmotion);
            if (topicEmotionObject != null) {
                topicEmotionObjects.add(topicEmotionObject);
            }
        }
        return topicEmotionObjects;
    }

    private static transient /* synthetic */ IpChange $ipChange;
}
