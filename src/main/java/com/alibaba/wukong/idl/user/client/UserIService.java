package com.alibaba.wukong.idl.user.client;

import com.alibaba.wukong.idl.user.models.ProfileModel;
import com.selrovel.idl.AntRpcCache;

import java.util.List;

import unnamed.iir;
import unnamed.ijn;

/**
 * 用户特征相关RPC
 *
 */
public interface UserIService extends ijn {

    /**
     * 查询用户特征
     */
    @AntRpcCache
    void getUserProfileByOpenId(Long openId, iir<ProfileModel> callback);

    /**
     * 查询用户特征
     */
    @AntRpcCache
    void getUserProfileByMobile(String mobile, iir<ProfileModel> callback);

    /**
     * 查询用户特征列表
     */
    @AntRpcCache
    void getUserProfilesByOpenIds(List<Long> openIds, iir<List<ProfileModel>> callback);

    /**
     * 查询用户特征列表
     */
    @AntRpcCache
    void getUserProfilesByMobiles(String domain, List<String> mobiles, Boolean includeSelf, iir<List<ProfileModel>> callback);

    /**
     * 更新用户特征
     */
    void updateUserProfile(ProfileModel profile, iir<Void> callback);

}
