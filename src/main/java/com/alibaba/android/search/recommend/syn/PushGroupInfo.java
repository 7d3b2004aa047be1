package com.alibaba.android.search.recommend.syn;

import com.alibaba.android.search.model.idl.objects.GroupIntimacyPushObject;

import java.util.List;

/**
 * 推荐群信息
 *
 */
public class PushGroupInfo {

    /**
     * 需要增加的群
     */
    public List<GroupIntimacyPushObject> addedGroupList;

    /**
     * 需要删除的群
     */
    public List<GroupIntimacyPushObject> deleteGroupList;

}
