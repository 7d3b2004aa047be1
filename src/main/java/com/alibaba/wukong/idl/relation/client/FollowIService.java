/*
 * Declares follow-list calls that deliver results through a RequestHandler. follow and unfollow
 * take an openId plus a tag and yield a FollowModel, while listAll pages by tag, cursor and count
 * into a FollowPageModel.
 */
package com.alibaba.wukong.idl.relation.client;

import com.alibaba.wukong.idl.relation.models.FollowModel;
import com.alibaba.wukong.idl.relation.models.FollowPageModel;
import com.selrovel.idl.AntRpcCache;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

public interface FollowIService extends SClient {
    /**
     * 将某人的id加入到某人的关注列表
     */
    public void follow(Long openId, Long tag, RequestHandler<FollowModel> requestHandler);

    /**
     * 列出某人的所有关注人
     */
    @AntRpcCache
    public void listAll(Long tag, Long cursor, Integer count, RequestHandler<FollowPageModel> requestHandler);

    /**
     * 将某人的id从某人的关注列表中删除
     */
    public void unfollow(Long openId, Long tag, RequestHandler<FollowModel> requestHandler);
}
