/*
 * Converts topic id and version pairs between the IDL model, this plain object and
 * TopicDataObject, one item or a whole list at a time. Each list method sends every element
 * through the matching single-item method and drops results that come back null, so null entries
 * vanish from the output. Every list method returns null, not an empty list, for null or empty
 * input, so callers must handle null. Only the id and version are carried across any of these
 * conversions.
 */
package com.alibaba.android.dingtalkim.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.ValueUtils;
import com.alibaba.android.dingtalkim.models.idl.TopicVersionModel;

public class TopicVersionObject implements Serializable {
    private static final long serialVersionUID = -7711719967502213742L;

    public long topicId;
    public long version;

    public static TopicVersionObject fromIdl(TopicVersionModel idlModel) {
        if (idlModel == null) {
            return null;
        }

        TopicVersionObject data = new TopicVersionObject();
        // 0 is passed as the default for both fields.
        data.topicId = ValueUtils.valueOrDefault(idlModel.topicId, 0l);
        data.version = ValueUtils.valueOrDefault(idlModel.version, 0l);

        return data;
    }

    /**
     * Output keeps input order minus null items; for example [m1, null, m2] gives two objects.
     */
    public static List<TopicVersionObject> fromIdlList(List<TopicVersionModel> idlModelList) {
        if (idlModelList == null || idlModelList.isEmpty()) {
            return null;
        }

        List<TopicVersionObject> dataList = new ArrayList<>();
        for (TopicVersionModel model : idlModelList) {
            TopicVersionObject data = fromIdl(model);
            if (data != null) {
                dataList.add(data);
            }
        }

        return dataList;
    }

    public static TopicVersionModel toIdl(TopicVersionObject data) {
        if (data == null) {
            return null;
        }

        TopicVersionModel idlModel = new TopicVersionModel();
        // A round trip keeps both values: a model with topicId 5 and version 3 becomes an object
        // with 5 and 3 and converts back the same.
        idlModel.topicId = data.topicId;
        idlModel.version = data.version;

        return idlModel;
    }

    /**
     * Same null-for-empty rule as fromIdlList, so toIdlList(fromIdlList(x)) turns an empty list
     * into null.
     */
    public static List<TopicVersionModel> toIdlList(List<TopicVersionObject> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return null;
        }

        List<TopicVersionModel> idlModelList = new ArrayList<>();
        for (TopicVersionObject data : dataList) {
            TopicVersionModel model = toIdl(data);
            if (model != null) {
                idlModelList.add(model);
            }
        }

        return idlModelList;
    }

    /**
     * 从话题实体转换为话题版本实体，只转换有效信息：id、版本号。
     *
     * @param topicDataObject 需要转换的话题实体
     */
    public static TopicVersionObject fromTopicDataObject(TopicDataObject topicDataObject) {
        if (topicDataObject == null) {
            return null;
        }
        TopicVersionObject topicVersionObject = new TopicVersionObject();
        // Only these two fields are copied; all other topic data is left behind.
        topicVersionObject.topicId = topicDataObject.topicId;
        topicVersionObject.version = topicDataObject.version;
        return topicVersionObject;
    }

    /**
     * 从话题实体List转换为话题版本实体List
     *
     * @param topicDataObjectList 需要转换的话题实体List
     */
    public static List<TopicVersionObject> fromTopicDataObjectList(List<TopicDataObject> topicDataObjectList) {
        // Null topics are skipped, so the result can be an empty list when every entry is null.
        if (topicDataObjectList == null || topicDataObjectList.isEmpty()) {
            return null;
        }

        List<TopicVersionObject> topicVersionList = new ArrayList<>();
        for (TopicDataObject topicDataObject : topicDataObjectList) {
            TopicVersionObject topicVersionObject = fromTopicDataObject(topicDataObject);
            if (topicVersionObject != null) {
                topicVersionList.add(topicVersionObject);
            }
        }

        return topicVersionList;
    }
}
