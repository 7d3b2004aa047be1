package com.alibaba.android.user.api;

import com.alibaba.android.dingtalk.userbase.model.SearchKeywordResultObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.event.EventCenterAPI;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.user.idl.models.AuthcodeModel;

import java.util.List;

/**
 * UserProfile 相关接口
 *
 */
public interface UserProfileAPI {

    /**
     * 注册 UserProfile 服务请求回调
     */
    void registerListener(EventCenterAPI.EventListener listener);

    /**
     * 注销 UserProfile 服务请求回调
     */
    void unregisterListener(EventCenterAPI.EventListener listener);

    /**
     * 本地模糊搜索用户
     * @param keyword 查找关键字
     */
    void searchUserProfileByKeyword(String keyword, ApiEventListener<UserProfileObject> apiEventListener);
    /**
     * Keyword search that returns a SearchKeywordResultObject instead of a UserProfileObject. Use
     * it where the caller does not hold a uid.
     */
    void searchUserProfileByKeywordNoUid(String keyword, ApiEventListener<SearchKeywordResultObject> apiEventListener);
    /**
     * 手机号精确搜索用户
     * @param mobile 用户手机号
     * @param nationCode 用户国际区号
     */
    void searchUserProfileByMobile(String mobile, String nationCode, ApiEventListener<UserProfileObject> apiEventListener);
    /**
     * Overload of mobile search with an extra int type. The two-argument form does not show which
     * type it implies.
     */
    void searchUserProfileByMobile(String mobile, String nationCode, int type, ApiEventListener<UserProfileObject> apiEventListener);

    /**
     * 先获取缓存UserProfile,超过14h后刷新服务端获取，同步更新该缓存
     * @param userIdList 用户id列表
     */
    void getUserProfileList(List<Long> userIdList, ApiEventListener<List<UserProfileObject>> apiEventListener);

    /**
     * 获取 UserProfile，可以选择是否从服务端获取
     * @param userIdList 用户id列表
     * @param onlyLocal 是否仅查找本地
     */
    void getUserProfileList(List<Long> userIdList, ApiEventListener<List<UserProfileObject>> apiEventListener, boolean onlyLocal);

    /**
     * onLocal 为 true代表只从本地获取数据
     * forceRefresh 为true表示直接从服务端获取，忽略所有缓存
     * @param userIdList 用户一列表
     * @param onlyLocal 顾名思义，只从本地获取数据
     * @param forceRefresh 强制从服务端刷新
     */
    void getUserProfileList(List<Long> userIdList, ApiEventListener<List<UserProfileObject>> apiEventListener, boolean onlyLocal, boolean forceRefresh);

    /**
     * 仅从 本地获取 UserProfile
     * @param userIdList 用户id列表
     */
    void getUserProfileListOnlyLocal(List<Long> userIdList, ApiEventListener<List<UserProfileObject>> apiEventListener);


    /**
     * 获取远程 UserProfile，并将数据存入前置缓存
     * @param userIdList 用户id列表
     */
    void getUserProfileListRemote(List<Long> userIdList, ApiEventListener<List<UserProfileObject>> apiEventListener, List<UserProfileObject> currentUserList);


    /**
     * 获取 UserProfile，通过服务端获取最近一次更新
     * @param userProfileObject 用户基本信息
     */
    void updateUserProfile(UserProfileObject userProfileObject, ApiEventListener<UserProfileObject> apiEventListener);

    /**
     * 仅从本地获取单个用户 UserProfile
     * @param userId 用户id
     */
    @Deprecated
    UserProfileObject getUserProfile(long userId);

	/**
	 * Asynchronous single-user lookup that delivers the result through the listener. Prefer it to
	 * the deprecated synchronous getUserProfile(long), which reads local data only.
	 */
	void getUserProfile(final long userId, ApiEventListener<UserProfileObject> eventListener);

    /**
     * orgId comes before userId, and both are long. Swapping them compiles silently and queries
     * the wrong user or organization.
     */
    void getUserProfileExtension(final long orgId, final long userId, ApiEventListener<UserProfileExtensionObject> apiEventListener);

    /**这个接口会拿到企业在沟通上的相关详细设置，如工作地点， 电话，邮箱等信息(可以用于IM页面end卡片的展示)
     * 这个接口慎用，特别是需要列表展示的场景，建议使用getUserProfileList()，这样会有更好的响应速度，用户体验。
     * @param phone
     * @param apiEventListener
     */
    void getUserProfileExtensionByMobile(String phone, ApiEventListener<UserProfileExtensionObject> apiEventListener);

    /**
     * A staff id is only meaningful together with its org id. Note that the order here is
     * (staffId, orgId), whereas getOrgEmpInfoByStaffIds in IContactAPI takes the org id first.
     */
    void getUserProfileExtensionByStaffId(String staffId, long orgId, ApiEventListener<UserProfileExtensionObject> apiEventListener);

    /**
     * 通过防串改的手机号密文，及手机号盐，获取用户的手机号密文
     * @param secretPhone 手机密文
     */
    void getUserProfileExtensionByMobileNoUid(String secretPhone, ApiEventListener<UserProfileExtensionObject> apiEventListener);

    /**
     * 修改个人信息
     *
     * @param mediaId  上传图片返回的MediaId
     * @param listener 修改成功回调监听，errorMessage包含错误语义信息
     */
    void updateAvatar(String mediaId, ApiEventListener<Void> listener);

    /**
     * 校验登录密码
     * @param mobile 用户手机号
     * @param pwd 登录密码
     */
    void checkPwdV3(String mobile, String pwd, ApiEventListener<AuthcodeModel> apiEventListener);

    /**
     * 修改密码, 新旧密码都是查旧密码后拿到的 authcode
     * @param mobile
     * @param originAuthcode
     * @param nowAuthcode
     */
    void changePwdV5(String mobile, String originAuthcode, String nowAuthcode, ApiEventListener<Void> apiEventListener);

    /**
     * 绑定新手机号
     * @param mobile    原手机号
     * @param newMobile    新手机号
     * @param mobileAuthcode  验证码
     * @param authCode  登录密码
     */
    void changeMobileV5(String mobile, String newMobile, String mobileAuthcode, String authCode, ApiEventListener<Void> apiEventListener);

    /**
     * 更新/设置 UserProfile 版本信息
     * @param userId 用户id
     * @param orgId 组织id
     */
    void updateUserProfileVersion(final long userId, final long orgId);
}
