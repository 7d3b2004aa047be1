package com.alibaba.android.user.idl.services;

import com.alibaba.android.dingtalk.userbase.idl.SearchKeywordResultModel;
import com.alibaba.android.dingtalk.userbase.idl.UserProfileExtensionModel;
import com.alibaba.android.dingtalk.userbase.idl.UserProfileModel;
import com.alibaba.android.dingtalk.userbase.idl.UserProfileModelList;
import com.selrovel.idl.AntRpcCache;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

import java.util.List;

/**
 * UserProfileMix Service
 *
 */
@AppName("DD")
public interface UserMixIService extends SRemote {
    /**
     * 获取用户资料
     *
     * @param uid 用户id
     */
    @AntRpcCache
    public void getUserProfileByUid(Long uid, RequestHandler<UserProfileModel> callback);

    /**
     * 根据复数uid取profile数据
     *
     * @param uids 用户uids
     */
    public void getUserProfileByUids(List<Long> uids, RequestHandler<UserProfileModelList> callback);



    /**
     * 通过uid获取用户资料扩展信息
     *
     * @param uid     用户id
     * @param corpIdL corpId
     */
    @AntRpcCache
    public void getUserProfileExtensionByUid(Long uid, Long corpIdL, RequestHandler<UserProfileExtensionModel> callback);

    /**
     * 按关键词搜索人
     *
     * @param keyword keyword
     */
    @AntRpcCache
    @Deprecated
    public void searchUserProfileByKeyword(String keyword, RequestHandler<UserProfileModel> callback);


    /**
     * 按关键词搜索人 & 离职
     */
    @AntRpcCache
    public void searchUserProfileByKeywordV2(String keyword, RequestHandler<SearchKeywordResultModel> callback);

    /**
     * 通过手机号搜索用户
     *
     * @param mobile      手机号码
     * @param countryCode 国家代码
     */
    @AntRpcCache
    public void searchUserProfileByMobile(String mobile, String countryCode, RequestHandler<UserProfileModel> callback);

    /**
     * 通过手机号获取用户资料扩展信息
     *
     * @param mobile mobile
     */
    @Deprecated
    public void getUserProfileExtensionByMobile(String mobile, RequestHandler<UserProfileExtensionModel> callback);

    /**
     * 通过手机号获取用户资料扩展信息
     *
     * @param mobile mobile
     */
    public void getUserProfileExtensionByMobileV2(String mobile, RequestHandler<UserProfileExtensionModel> callback);


    /**
     * 通过corpId和staffId获取用户
     *
     * @param staffId staffId
     * @param corpId  corpId
     */
    public void getUserProfileExtensionByStaffId(String staffId, Long corpId, RequestHandler<UserProfileExtensionModel> callback);

}
