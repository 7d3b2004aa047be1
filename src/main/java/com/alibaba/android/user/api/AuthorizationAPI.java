package com.alibaba.android.user.api;

import com.alibaba.android.dingtalk.userbase.idl.LoginAuthModel;
import com.alibaba.android.dingtalk.userbase.idl.LoginResultModel;
import com.alibaba.android.dingtalk.userbase.idl.PersonalDeviceModel;
import com.alibaba.android.dingtalk.userbase.idl.SecureModel;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;

/**
 * 鉴权能力Api类
 *
 */
public interface AuthorizationAPI {


    /**
     *  登录成功后通过设备临时授权token对后续的敏感操作进行授权
     *
     * @param deviceInfo            设备信息
     * @param mobile                手机号
     * @param countryCode           国家码
     * @param extra                 登录返回的extra字段
     * @param ntpTime               当前时间
     * @param token                 登录返回的accesstoken
     * @param secureModel           设备安全信息
     */
    void tempToken(final PersonalDeviceModel deviceInfo, final String mobile, final String countryCode, final String extra, final long ntpTime,
                   final String token, final SecureModel secureModel, ApiEventListener<UserProfileExtensionObject> eventListener);

    /**
     * 登录
     * 调此接口登录成功后，已在 session 维护状态。不需要调用者注册 serviceListener
     *
     * @param mobile            手机号
     * @param device            设备信息
     * @param countryCode       国籍代码
     * @param pwd               密码
     * @param authCode          上一个接口传回的短验 authcode
     * @param sessionId         防重放的 session id
     * @param uuid              设备唯一id
     * @param extraVerifyCode   防重放token
     */
    void login(final String mobile, final PersonalDeviceModel device, final String countryCode, final String pwd, final String authCode, String sessionId, final String uuid, String extraVerifyCode,
               final ApiEventListener<UserProfileExtensionObject> eventListener);

    /**
     * 密码登陆v6
     *
     * @param mobile 手机号
     * @param nationCode    国际区号（+86）
     * @param password   密码
     * @param device         设备信息
     * @param devId          设备唯一id
     * @param eventListener  监听
     */
    void loginWithPwd(final PersonalDeviceModel device, final String mobile, final String nationCode, final String password, final String devId, final ApiEventListener<UserProfileExtensionObject> eventListener);

    /**
     * 验证码登陆v6
     *
     * @param mobile 手机号
     * @param nationCode    国际区号（+86）
     * @param authCode   短信验证码
     * @param token      temptken
     * @param device         设备信息
     * @param devId          设备唯一id
     * @param extra          createTempToken接口的extra字段
     * @param eventListener  监听
     */
    void login(final PersonalDeviceModel device, final String mobile, final String nationCode, final String authCode, final String token, final String devId, final String extra,
               final ApiEventListener<UserProfileExtensionObject> eventListener);

    /**
     * 人脸识别登录
     *
     * @param mobile 手机号
     * @param nationCode 国际区号（+86）
     * @param token 人脸识别返回的token
     * @param device 设备信息
     * @param devId 设备唯一ID
     * @param eventListener
     */
    void loginByFaceCertify(final PersonalDeviceModel device, final String mobile, final String nationCode, final String token, final String devId, final ApiEventListener<UserProfileExtensionObject> eventListener);

    /**
     * Login that uses the emergency contact's SMS. The argument order differs from loginWithPwd:
     * nationCode comes before mobile here. Both are Strings, so swapping them still compiles and
     * silently sends the wrong values. Unlike tempToken, which takes a long, ntpTime is passed as
     * a String here. Convert it before calling.
     */
    void loginByEmergencyContactSms(final PersonalDeviceModel device, final String nationCode, final String mobile, final String devId, final String ntpTime, final ApiEventListener<UserProfileExtensionObject> eventListener);

    /**
     * 支付宝授权登陆
     * @param device
     * @param authCode authCode
     * @param ntpTime 当前时间
     * @param devId 唯一ID
     * @param extra extra
     * @param eventListener eventListener
     */
    void loginByAlipayAuth(final PersonalDeviceModel device, final String authCode, final String devId, final String extra, final String ntpTime, final ApiEventListener<UserProfileExtensionObject> eventListener);


    /**
     * 登出流程
     *
     */
    void logout();

    /**
     * Overload of logout() that takes the enableMobileLogin flag explicitly. This interface does
     * not fix which value the no-argument logout() uses. Call this form whenever the caller
     * depends on the flag's value.
     */
    void logout(boolean enableMobileLogin);

    /**
     * 通过Token进行登录，登录成功后，通过UserProfileManager的extension服务查询UserProfile的信息
     *
     * @param token             accessToken
     * @param loginResultModel  登录结果
     * @param eventListener     结果监听
     */
    void login(final String token, final LoginResultModel loginResultModel, final ApiEventListener<UserProfileExtensionObject> eventListener);

    /**
     * 默认为非强制刷新
     * 获取当前登录态
     * 页面仅在 onResume 的时候判断登录态，其他地方尽量别使用，使用{@link #checkHasPwd(String, ApiEventListener)}获取登录状态
     */
    boolean isLogin();

    /**
     * 类似于 isLogin，发送网络请求获取登录信息
     * @param mobile
     * @param apiEventListener
     */
    void checkHasPwd(String mobile, ApiEventListener<Boolean> apiEventListener);

    /**
     * 重置OAuth地址
     */
    void setOAuthUrl(String oauthUrl);

    /**
     * 发送登陆验证码
     *
     * @param mobile        手机号
     * @param countryCode   国家代码
     * @param devId         短信分组参数
     * @param eventListener 监听
     */
    void sendVerifyCode(final String mobile, final int countryCode, final int devId, ApiEventListener<String> eventListener);

    /**
     * 发送带有captcha信息的登陆验证码
     *
     * @param mobile            手机号
     * @param countryCode       国家代码
     * @param codeType          短信分组参数
     * @param secureModel       设备安全信息
     * @param apiEventListener  监听
     */
    void sendVerifyCodeWithNocaptcha(final String mobile, final int countryCode, final int codeType, SecureModel secureModel, final ApiEventListener<String> apiEventListener);

    /**
     * 移动端挂失接口
     *
     * @param mobile        手机号
     * @param authcode      短信验证码
     * @param deviceInfo    设备安全信息
     * @param device        设备信息
     * @param eventListener 监听
     */
    void reportLoss(final String mobile, final String authcode, final SecureModel deviceInfo, final PersonalDeviceModel device, final ApiEventListener<String> eventListener);

    /**
     * 验证码登录接口
     *
     * @param mobile 手机号
     * @param authcode 验证码
     * @param bizId 业务id
     * @param bizType 业务类型
     * @param eventListener 监听
     */
    void checkVerifyCodeWithBizId(final String mobile, final String authcode, final String bizId, final int bizType, final ApiEventListener<LoginAuthModel> eventListener);

}
