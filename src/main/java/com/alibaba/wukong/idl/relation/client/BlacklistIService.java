/*
 * Declares blacklist calls that each deliver their result through a RequestHandler. Adding or
 * removing one openId yields a BlacklistModel, and listAll yields a BlacklistPageModel selected by
 * cursor and count.
 */
package com.alibaba.wukong.idl.relation.client;

import com.alibaba.wukong.idl.relation.models.BlacklistModel;
import com.alibaba.wukong.idl.relation.models.BlacklistPageModel;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

public interface BlacklistIService extends SClient {
    /**
     * 将某人加入到某人的黑名单
     */
    public void addToBlacklist(Long openId, RequestHandler<BlacklistModel> requestHandler);

    /**
     * 列出某人的所有黑名单，不支持cache
     */
    public void listAll(Long cursor, Integer count, RequestHandler<BlacklistPageModel> requestHandler);

    /**
     * 将某人从某人的黑名单中移除
     */
    public void removeFromBlacklist(Long openId, RequestHandler<BlacklistModel> requestHandler);
}
