package com.alibaba.wukong.idl.user.client;

import com.alibaba.wukong.idl.user.models.ProfileModel;
import com.selrovel.idl.AntRpcCache;

import java.util.List;

import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

/**
 * 用户特征相关RPC
 *
 */
public interface UserIService extends SClient {

    /**
     * 查询用户特征
     */
    @AntRpcCache
    void getUserProfileByOpenId(Long openId, RequestHandler<ProfileModel> callback);

    /**
     * 查询用户特征
     */
    @AntRpcCache
    void getUserProfileByMobile(String mobile, RequestHandler<ProfileModel> callback);

    /**
     * 查询用户特征列表
     */
    @AntRpcCache
    void getUserProfilesByOpenIds(List<Long> openIds, RequestHandler<List<ProfileModel>> callback);

    /**
     * 查询用户特征列表
     */
    @AntRpcCache
    void getUserProfilesByMobiles(String domain, List<String> mobiles, Boolean includeSelf, RequestHandler<List<ProfileModel>> callback);

    /**
     * 更新用户特征
     */
    void updateUserProfile(ProfileModel profile, RequestHandler<Void> callback);

}
