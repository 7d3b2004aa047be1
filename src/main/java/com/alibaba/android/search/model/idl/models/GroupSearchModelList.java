/*
 * Carries one page of group search results: the list of GroupSearchModel hits plus paging data
 * (total count, next cursor, hasMore), a log string and the rewritten real queries. decode assigns
 * each numbered field by casting the incoming value to that field's type and ignores unknown
 * indexes.
 */
package com.alibaba.android.search.model.idl.models;

import com.alibaba.fastjson.annotation.JSONField;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * 群聊搜索响应数据
 */
public final class GroupSearchModelList implements Marshal {
    /**
     * 群聊搜索主要业务数据
     */
    @JSONField(name = "GroupSearchModelList")
    @FieldId(1)
    public List<GroupSearchModel> groupSearchModelList;

    /**
     * 总记录数
     */
    @JSONField(name = "totalCount")
    @FieldId(2)
    public Integer totalCount;

    /**
     * 分页结果上游nextCursor
     */
    @JSONField(name = "nextCursor")
    @FieldId(3)
    public Integer nextCursor;

    /**
     * 日志
     */
    @JSONField(name = "logMap")
    @FieldId(4)
    public String logMap;

    /**
     * 是否还有更多结果
     */
    @JSONField(name = "hasMore")
    @FieldId(5)
    public boolean hasMore;

    /**
     * 改写之后的真实query
     */
    @JSONField(name = "realQuerys")
    @FieldId(6)
    public List<String> realQuerys;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                groupSearchModelList = (List<GroupSearchModel>) value;
                break;
            case 2:
                totalCount = (Integer) value;
                break;
            case 3:
                nextCursor = (Integer) value;
                break;
            case 4:
                logMap = (String) value;
                break;
            case 5:
                // hasMore is a primitive boolean, so a null value here throws NullPointerException
                // on unboxing, while the other fields accept null.
                hasMore = (Boolean) value;
                break;
            case 6:
                realQuerys = (List<String>) value;
                break;
            default:
                break;
        }
    }

}
