/*
 * Holds one page of message search results: matched messages, matched groups, the total message
 * count, a paging cursor, a more-pages flag and a log map. All of it is copied from the IDL
 * MessageModelList.
 */
package com.alibaba.android.search.model.idl.objects;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

import unnamed.MessageModelList;
import unnamed.ValueUtils;

public class MessageObjectList implements Serializable {
    /**
     * 会话返回结果集
     */
    @Expose
    public List<MessageObject> msgList;

    /**
     * 匹配关键词的群组列表
     */
    @Expose
    public List<GroupMessageObject> groupMsgModelList;

    /**
     * 搜索消息总共有多少条。0：无结果
     */
    @Expose
    public int totalMsgCount;

    /**
     * 分页用，长连接中使用
     */
    @Expose
    public String nextCursor;

    /**
     * 是否可以继续翻页
     */
    @Expose
    public boolean hasMore;

    /**
     * logMap
     */
    @Expose
    public String logMap;

    /**
     * from idl
     * @param model idl
     * @return obj
     */
    public static MessageObjectList fromIDLModel(MessageModelList model) {
        // A null model returns null. Otherwise the count falls back to 0 and the flag to false
        // through ValueUtils.
        MessageObjectList result = null;
        if (model != null) {
            result = new MessageObjectList();
            // Converting the two lists is left to MessageObject and GroupMessageObject. The source
            // field groupMsgList fills groupMsgModelList.
            result.msgList = MessageObject.fromIDLModelList(model.msgList);
            result.groupMsgModelList = GroupMessageObject.fromIDLModelList(model.groupMsgList);
            result.totalMsgCount = ValueUtils.getInt(model.totalMsgCount, 0);
            result.nextCursor = model.nextCursor;
            result.hasMore = ValueUtils.getBoolean(model.hasMore, false);
            result.logMap = model.logMap;
        }
        return result;
    }
}
