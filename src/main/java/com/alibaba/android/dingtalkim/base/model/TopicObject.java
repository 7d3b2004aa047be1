/*
 * Converts TopicModel records into serializable TopicObject values. It copies the icon, name, desc
 * and source fields as they are, and turns rank into a primitive long through ConvertVoUtil.
 */
package com.alibaba.android.dingtalkim.base.model;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopicObject implements Serializable {
    private static final long serialVersionUID = 3029206769804048732L;

    public String    icon;
    public String    name;
    public String    desc;
    public String sourceId;
    public String sourceType;
    public long   rank;

    public static TopicObject fromIdl(TopicModel topicModel) {
        // A null model gives null, and fromListIdl relies on that to drop such entries.
        if (topicModel != null) {
            TopicObject topicObject = new TopicObject();
            topicObject.icon = topicModel.icon;
            topicObject.name = topicModel.name;
            topicObject.desc = topicModel.desc;
            topicObject.sourceId = topicModel.sourceId;
            topicObject.sourceType = topicModel.sourceType;
            topicObject.rank     = ConvertVoUtil.convertLong(topicModel.rank);
            return topicObject;
        }
        return null;
    }

    public static List<TopicObject> fromListIdl(List<TopicModel> idl) {
        List<TopicObject> object = null;
        // Null or empty input returns null, not an empty list. A list holding only null models
        // returns an empty list.
        if (idl != null && !idl.isEmpty()) {
            object = new ArrayList<TopicObject>();
            for (TopicModel topicModel : idl) {
                TopicObject temp = fromIdl(topicModel);
                if (temp != null) {
                    object.add(temp);
                }
            }
        }
        return object;
    }
}
