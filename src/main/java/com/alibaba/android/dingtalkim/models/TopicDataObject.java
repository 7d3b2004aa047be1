/*
 * Serializable, fastjson-mapped value for a topic that groups emotion entries, built from the
 * TopicDataModel IDL type. fromIdlList maps each model through fromIdl, which converts the boxed
 * IDL fields with ConvertVoUtil and the nested list with TopicEmotionObject.fromIdlList. copy
 * makes a shallow duplicate. isOnline and isValid derive state from status, the emotion list and
 * name, and are kept out of JSON output.
 */
package com.alibaba.android.dingtalkim.models;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkim.models.idl.TopicDataModel;
import com.alibaba.fastjson.annotation.JSONField;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopicDataObject implements Serializable {
    private static final long serialVersionUID = 2745728810112718029L;

    private static final int STATUS_OFFLINE = 0;
    private static final int STATUS_ONLINE = 1;
    private static final int STATUS_DELETED = 2;
    /**
     * Each JSON key equals its field name, and fastjson uses these names both when parsing and
     * when writing.
     */
    @JSONField(name = "topicId")
    public long topicId;
    @JSONField(name = "version")
    public long version;
    @JSONField(name = "topicEmotionObjectList")
    public List<TopicEmotionObject> topicEmotionObjectList;
    @JSONField(name = "hasMore")
    public boolean hasMore;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "cursor")
    public long cursor;
    @JSONField(name = "sort")
    public long sort;
    @JSONField(name = "status")
    public int status;

    /**
     * Shallow copy: scalars and name are copied, and the list is new but shares the same
     * TopicEmotionObject elements with this object.
     */
    public TopicDataObject copy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77956")) {
            return (TopicDataObject) ipChange.ipc$dispatch("77956", new Object[]{this});
        }
        TopicDataObject other = new TopicDataObject();
        other.topicId = topicId;
        other.version = version;
        other.cursor = cursor;
        other.status = status;
        other.sort = sort;
        other.hasMore = hasMore;
        other.name = name;
        // A null or empty list both leave the copy's list null, so an empty list does not survive
        // copying.
        if (topicEmotionObjectList != null && !topicEmotionObjectList.isEmpty()) {
            other.topicEmotionObjectList = new ArrayList<TopicEmotionObject>(topicEmotionObjectList);
        }
        return other;
    }

    /**
     * Returns null for a null model; otherwise it fills every field, converting boxed numbers and
     * flags through ConvertVoUtil and the emotion results through TopicEmotionObject.fromIdlList.
     */
    public static TopicDataObject fromIdl(TopicDataModel topic) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77960")) {
            return (TopicDataObject) ipChange.ipc$dispatch("77960", new Object[]{topic});
        }
        if (topic == null) {
            return null;
        }
        TopicDataObject topicDataObject = new TopicDataObject();
        topicDataObject.topicId = ConvertVoUtil.convertLong(topic.topicId);
        topicDataObject.version = ConvertVoUtil.convertLong(topic.version);
        // May be null, because fromIdlList returns null for a null or empty input list.
        topicDataObject.topicEmotionObjectList = TopicEmotionObject.fromIdlList(topic.emotionResults);
        topicDataObject.cursor = ConvertVoUtil.convertLong(topic.cursor);
        topicDataObject.status = ConvertVoUtil.convertInteger(topic.status);
        topicDataObject.sort = ConvertVoUtil.convertLong(topic.sort);
        topicDataObject.hasMore = ConvertVoUtil.convertBoolean(topic.hasMore);
        topicDataObject.name = topic.name;
        return topicDataObject;
    }

    /**
     * Returns null, not an empty list, for null or empty input; null elements are dropped, so the
     * result can be shorter than the input.
     */
    public static List<TopicDataObject> fromIdlList(List<TopicDataModel> topics) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77964")) {
            return (List) ipChange.ipc$dispatch("77964", new Object[]{topics});
        }
        if (topics == null || topics.isEmpty()) {
            return null;
        }
        List<TopicDataObject> topicDataObjects = new ArrayList<TopicDataObject>();
        for (TopicDataModel topic : topics) {
            TopicDataObject topicDataObject = fromIdl(topic);
            if (topicDataObject != null) {
                topicDataObjects.add(topicDataObject);
            }
        }
        return topicDataObjects;
    }

    /**
     * serialize = false keeps this derived flag out of fastjson output; it is true only when
     * status is STATUS_ONLINE (1).
     */
    @JSONField(serialize = false)
    public boolean isOnline() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77967")) {
            return ((Boolean) ipChange.ipc$dispatch("77967", new Object[]{this})).booleanValue();
        }
        return status == STATUS_ONLINE;
    }

    /**
     * A topic counts as valid only with at least one emotion entry and a non-empty name; status
     * plays no part.
     */
    @JSONField(serialize = false)
    public boolean isValid() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77969")) {
            return ((Boolean) ipChange.ipc$dispatch("77969", new Object[]{this})).booleanValue();
        }
        return topicEmotionObjectList != null && !topicEmotionObjectList.isEmpty() && !TextUtils.isEmpty(name);
    }

    private static transient /* synthetic */ IpChange $ipChange;
}
