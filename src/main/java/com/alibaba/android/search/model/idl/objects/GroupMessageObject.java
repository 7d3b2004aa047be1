/*
 * Holds one group's keyword hits from a message search and converts GroupMessageModel results into
 * it. Each group's messages are handed to MessageObject.fromIDLModelList. fromIDLModelList walks a
 * model list in order and calls fromIDLModel for each element, so the two form one list-to-list
 * mapping. Each method first lets a runtime replacement found through
 * AndroidInstantRuntime.support answer via $ipChange.
 */
package com.alibaba.android.search.model.idl.objects;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.search.SearchUserIconObject;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.util.List;

public class GroupMessageObject implements java.io.Serializable {

    private static transient IpChange $ipChange;

    /**
     * 群ID
     */
    @Expose
    public String cid;

    /**
     * 群名称的关键字
     */
    public String title;

    /**
     * 群图标的关键字
     */
    public List<SearchUserIconObject> mediaIdList;
    /**
     * 包含此关键字的消息数据
     */
    @Expose
    public List<MessageObject> msgList;

    /**
     * 此群包含关键字的消息总数量
     */
    @Expose
    public int msgCount;

    /**
     * Not filled by fromIDLModel, and neither are title nor mediaIdList; they stay null until
     * other code sets them.
     */
    public String content;

    /**
     * Returns null for a null model. msgCount is converted through ConvertVoUtil and kept as
     * given, not recounted from msgList.
     */
    public static GroupMessageObject fromIDLModel(com.alibaba.android.search.model.idl.models.GroupMessageModel object) {
        if (AndroidInstantRuntime.support($ipChange, "48588")) {
            return (GroupMessageObject) $ipChange.ipc$dispatch("48588", new Object[]{object});
        }
        if (object == null) {
            return null;
        } else {
            GroupMessageObject newObject = new GroupMessageObject();
            newObject.msgCount = ConvertVoUtil.convertInteger(object.msgCount);
            newObject.msgList = MessageObject.fromIDLModelList(object.msgList);
            newObject.cid = object.cid;
            return newObject;
        }
    }

    public static java.util.List<GroupMessageObject> fromIDLModelList(java.util.List<com.alibaba.android.search.model.idl.models.GroupMessageModel> list) {
        if (AndroidInstantRuntime.support($ipChange, "48592")) {
            return (java.util.List) $ipChange.ipc$dispatch("48592", new Object[]{list});
        }
        // A null list gives null and an empty list gives an empty list. Null elements are skipped
        // with order kept, so [a, null, b] yields two objects.
        if (list == null) {
            return null;
        } else {
            java.util.List<GroupMessageObject> newList = new java.util.ArrayList<GroupMessageObject>();
            for (com.alibaba.android.search.model.idl.models.GroupMessageModel item : list) {
                if (item == null) {
                    continue;
                }
                newList.add(fromIDLModel(item));
            }
            return newList;
        }
    }
}
