/*
 * Maps SearchMessageModel hits into serializable MessageObject values, one at a time through
 * fromIDLModel or a whole list through fromIDLModelList, which GroupMessageObject uses to fill its
 * msgList. contentType is transient, so Java serialization leaves it out. Each method first defers
 * to a runtime replacement in $ipChange when AndroidInstantRuntime.support reports one.
 */
package com.alibaba.android.search.model.idl.objects;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

public class MessageObject implements java.io.Serializable {

    private static transient IpChange $ipChange;

    /**
     * 消息ID
     */
    @Expose
    public String messageId;

    /**
     * 发送者ID
     */
    @Expose
    public long senderUid;

    /**
     * 群/单聊ID
     */
    @Expose
    public String cid;

    /**
     * 毫秒
     */
    @Expose
    public long timeStamp;

    /**
     * 消息内容
     */
    @Expose
    public String content;

    /**
     * 消息内容类型
     */
    public transient int contentType;


    /**
     * Returns null for a null model. senderUid and timeStamp go through ConvertVoUtil, the strings
     * are copied by reference, and contentType is never set here, so it stays 0.
     */
    public static MessageObject fromIDLModel(com.alibaba.android.search.model.idl.models.SearchMessageModel object) {
        if (AndroidInstantRuntime.support($ipChange, "48600")) {
            return (MessageObject) $ipChange.ipc$dispatch("48600", new Object[]{object});
        }
        if (object == null) {
            return null;
        } else {
            MessageObject newObject = new MessageObject();
            newObject.messageId = object.messageId;
            newObject.senderUid = ConvertVoUtil.convertLong(object.senderUid);
            newObject.cid = object.cid;
            newObject.timeStamp = ConvertVoUtil.convertLong(object.timeStamp);
            newObject.content = object.content;
            return newObject;
        }
    }

    public static java.util.List<MessageObject> fromIDLModelList(java.util.List<com.alibaba.android.search.model.idl.models.SearchMessageModel> list) {
        if (AndroidInstantRuntime.support($ipChange, "48602")) {
            return (java.util.List) $ipChange.ipc$dispatch("48602", new Object[]{list});
        }
        // Null input gives null and empty input gives an empty list. Null items are dropped and
        // order is kept, so three models with one null give two objects.
        if (list == null) {
            return null;
        } else {
            java.util.List<MessageObject> newList = new java.util.ArrayList<MessageObject>();
            for (com.alibaba.android.search.model.idl.models.SearchMessageModel item : list) {
                if (item == null) {
                    continue;
                }
                newList.add(fromIDLModel(item));
            }
            return newList;
        }
    }
}
