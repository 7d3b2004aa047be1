/*
 * Holds a list of topic data objects that can be written by fastjson and by Java serialization.
 * fromIdl builds it from an IDL result model, copy deep-copies it, filterNotOnlineOrEmptyTopic
 * prunes it in place, and isValid reports whether any entries remain. Each method first offers the
 * call to the IpChange hook and returns the hook's result if the hook takes it.
 */
package com.alibaba.android.dingtalkim.models;

import com.alibaba.android.dingtalkim.models.idl.TopicResultModel;
import com.alibaba.fastjson.annotation.JSONField;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TopicResultObject implements Serializable {
    private static transient IpChange $ipChange;
    private static final long serialVersionUID = 7389821161935985673L;

    @JSONField(name = "topicDataObjectList")
    public List<TopicDataObject> topicDataObjectList;

    /**
     * A null model gives null. Otherwise the conversion of topicResults is left entirely to
     * TopicDataObject.fromIdlList.
     */
    public static TopicResultObject fromIdl(TopicResultModel topicResultModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78001")) {
            return (TopicResultObject) ipChange.ipc$dispatch("78001", new Object[]{topicResultModel});
        } else if (topicResultModel == null) {
            return null;
        } else {
            TopicResultObject obj = new TopicResultObject();
            obj.topicDataObjectList = TopicDataObject.fromIdlList(topicResultModel.topicResults);
            return obj;
        }
    }

    public TopicResultObject copy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77995")) {
            return (TopicResultObject) ipChange.ipc$dispatch("77995", new Object[]{this});
        }
        TopicResultObject result = new TopicResultObject();

        // A null or empty source list leaves the copy's list null rather than empty, so isValid is
        // false for both.
        if (topicDataObjectList != null && !topicDataObjectList.isEmpty()) {
            result.topicDataObjectList = new ArrayList<>();
            for (TopicDataObject obj : topicDataObjectList) {
                // Null entries, and entries whose copy() returns null, are dropped, so [a, null,
                // b] copies to [a', b'].
                if (obj == null) {
                    continue;
                }

                TopicDataObject copyObj = obj.copy();
                if (copyObj == null) {
                    continue;
                }
                result.topicDataObjectList.add(copyObj);
            }
        }

        return result;
    }

    //过滤掉,未上线,或无emotion数据的topic
    public void filterNotOnlineOrEmptyTopic() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77997")) {
            ipChange.ipc$dispatch("77997", new Object[]{this});
            return;
        }
        if (topicDataObjectList == null || topicDataObjectList.isEmpty()) {
            return;
        }

        Iterator<TopicDataObject> topicIterator = topicDataObjectList.iterator();
        while (topicIterator.hasNext()) {
            TopicDataObject dataObj = topicIterator.next();
            // An entry is removed if it is null, not online, or has a null or empty emotion list.
            // The list can end up empty but is never set to null here.
            if (dataObj == null || !dataObj.isOnline()
                    || (dataObj.topicEmotionObjectList == null || dataObj.topicEmotionObjectList.isEmpty())) {
                topicIterator.remove();
            }
        }
    }

    @JSONField(serialize = false)
    public boolean isValid() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78004")) {
            return ((Boolean) ipChange.ipc$dispatch("78004", new Object[]{this})).booleanValue();
        }
        return topicDataObjectList != null && !topicDataObjectList.isEmpty();
    }
}
