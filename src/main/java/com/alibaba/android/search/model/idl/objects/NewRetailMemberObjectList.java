/*
 * Turns one page of retail member search results from the IDL model into a serializable object.
 * Each member's name, uid, nick, avatar and extra are copied into a NewRetailMemberObject, next to
 * the total, cursor, more-pages flag and log map.
 */
package com.alibaba.android.search.model.idl.objects;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.NewRetailMemberModel;
import unnamed.NewRetailMemberModelList;
import unnamed.NewRetailMemberObject;
import unnamed.ValueUtils;

/**
 * 新零售智能搜索人群列表对象
 */
public class NewRetailMemberObjectList implements Serializable {

    /**
     * 匹配结果人群列表
     */
    @Expose
    public List<NewRetailMemberObject> list;

    /**
     * 匹配结果人数
     */
    @Expose
    public int total;

    /**
     * 下一页游标（长链使用）
     */
    @Expose
    public String nextCursor;

    /**
     * 有没有下一页
     */
    @Expose
    public boolean hasMore;

    /**
     * logmap
     */
    @Expose
    public String logMap;

    /**
     * 从idl对象构造普通对象
     */
    public static NewRetailMemberObjectList fromIDLModel(NewRetailMemberModelList memberModelList) {
        NewRetailMemberObjectList result = null;
        if (memberModelList != null) {
            result = new NewRetailMemberObjectList();

            // A null source list leaves list null. Each null model adds a null member, so list
            // keeps the source's length and order, and callers reading it must check each entry
            // for null.
            if (memberModelList.list != null) {
                result.list = new ArrayList<NewRetailMemberObject>();
                for (NewRetailMemberModel model : memberModelList.list) {
                    NewRetailMemberObject member = null;
                    if (model != null) {
                        member = new NewRetailMemberObject();
                        member.name = model.name;
                        // uid goes through ValueUtils with 0 as the default. The other member
                        // fields are copied as references.
                        member.uid = ValueUtils.getLong(model.uid, 0L);
                        member.nick = model.nick;
                        member.avatar = model.avatar;
                        member.extra = model.extra;
                    }
                    result.list.add(member);
                }
            }

            // total defaults to 0 and hasMore to false.
            result.total = ValueUtils.getInt(memberModelList.total, 0);
            result.nextCursor = memberModelList.nextCursor;
            result.hasMore = ValueUtils.getBoolean(memberModelList.hasMore, false);
            result.logMap = memberModelList.logMap;
        }
        return result;
    }
}
