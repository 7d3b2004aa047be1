package com.alibaba.android.search.recommend.syn;

import com.alibaba.android.search.model.idl.objects.UserIntimacyPushObject;

import java.util.List;

/**
 * 推荐用户信息
 *
 */
public class PushUserInfo {

    /**
     * 需要增加的用户
     */
    public List<UserIntimacyPushObject> addedUserList;

    /**
     * 需要删除的用户
     */
    public List<UserIntimacyPushObject> deletedUserList;
}
