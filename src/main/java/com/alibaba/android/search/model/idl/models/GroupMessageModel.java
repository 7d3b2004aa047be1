/*
 * Group chat match record that decode fills by FieldId number. Each value is cast to the type of
 * its field, and an index outside 1 to 5 changes nothing.
 */
package com.alibaba.android.search.model.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

/**
 * 群聊匹配消息结构体
 */
public final class GroupMessageModel implements com.selrovel.idl.Marshal {
    /**
     * 群标题
     */
    @FieldId(1)
    public String title;

    /**
     * 匹配消息个数
     */
    @FieldId(2)
    public Integer msgCount;

    /**
     * 群头像
     */
    @FieldId(3)
    public String avatar;

    /**
     * 群消息列表
     */
    @FieldId(4)
    public List<SearchMessageModel> msgList;

    /**
     * 群id
     */
    @FieldId(5)
    public String cid;

    @Override
    public void decode(int index, Object value) {
        if (index == 1) {
            title = (String) value;
        } else if (index == 2) {
            msgCount = (Integer) value;
        } else if (index == 3) {
            avatar = (String) value;
        } else if (index == 4) {
            // The list is assigned through a raw cast, so element types are not checked here.
            // Elements of another type fail only later, when they are read as SearchMessageModel.
            msgList = (List) value;
        } else if (index == 5) {
            cid = (String) value;
        }
    }

}
