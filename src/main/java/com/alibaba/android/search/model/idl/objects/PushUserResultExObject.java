/*
 * Holds one page of users from the IDL model: update time, returned size, user list, a more-pages
 * flag, the offset for the next page and a session id.
 */
package com.alibaba.android.search.model.idl.objects;

import java.io.Serializable;
import java.util.List;

import unnamed.PushUserResultModel;
import unnamed.ValueUtils;

public class PushUserResultExObject implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java deserialization of saved instances working as long as
     * the class changes in compatible ways.
     */
    private static final long serialVersionUID = -6583640583622639624L;

    /**
     * 数据更新时间
     */
    public long updateTime;

    /**
     * 返回的用户数
     */
    public int size;

    /**
     * 用户列表
     */
    public List<PushUserObject> objectList;

    /**
     * 是否有更多用户
     */
    public boolean hasMore;

    /**
     * 分页使用，后续用来请求下一页的游标位置
     */
    public String offset;

    /**
     * 会话ID
     */
    public String sessionId;

    /**
     * A null model yields null. size is taken from the model rather than counted from the
     * converted list. Converting the user list is left to PushUserObject.fromIdlList.
     */
    public static PushUserResultExObject fromIdl(PushUserResultModel model) {
        PushUserResultExObject result = null;
        if (model != null) {
            result = new PushUserResultExObject();
            result.updateTime = ValueUtils.getLong(model.updateTime, 0L);
            result.size = ValueUtils.getInt(model.size, 0);
            result.objectList = PushUserObject.fromIdlList(model.userList);
            result.hasMore = ValueUtils.getBoolean(model.hasMore, false);
            result.offset = model.offset;
            result.sessionId = model.sessionId;
        }

        return result;
    }
}
