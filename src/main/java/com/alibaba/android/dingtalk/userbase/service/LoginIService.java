/*
 * Declares the DD app's remote login, verification and account-recovery calls as an SRemote
 * interface. Every method returns void and passes its answer, typed by the handler's parameter, to
 * the RequestHandler it takes last. The check and validate calls answer a LoginAuthModel or a
 * String, while the login calls and tokenLogin answer a LoginResultModel. The upstream-SMS and
 * verify-contacts calls answer a temporary token that loginByTempToken takes afterwards, so they
 * come first. Most calls carry @NoAuth.
 */
package com.alibaba.android.dingtalk.userbase.service;

import com.alibaba.android.dingtalk.userbase.idl.CheckResultModel;
import com.alibaba.android.dingtalk.userbase.idl.FaceModel;
import com.alibaba.android.dingtalk.userbase.idl.FindPasswordWay;
import com.alibaba.android.dingtalk.userbase.idl.LoginAuthModel;
import com.alibaba.android.dingtalk.userbase.idl.LoginResultModel;
import com.alibaba.android.dingtalk.userbase.idl.LogoutModel;
import com.alibaba.android.dingtalk.userbase.idl.PersonalDeviceModel;
import com.alibaba.android.dingtalk.userbase.idl.PhoneModel;
import com.alibaba.android.dingtalk.userbase.idl.SecureModel;
import com.selrovel.idl.AntRpcCache;
import com.selrovel.idl.AppName;
import com.selrovel.idl.NoAuth;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

@AppName("DD")
public interface LoginIService extends SRemote {
    @AntRpcCache
    @NoAuth
    void acceptLicense(String license, Integer version, RequestHandler<Void> handler);

    @AntRpcCache
    @NoAuth
    void checkPhoneNumber(PhoneModel phoneModel, RequestHandler<CheckResultModel> handler);

    /**
     * Answers a LoginAuthModel, not the LoginResultModel of the login calls; codeType is a
     * primitive int here, while sendVerifyCode takes a boxed Integer.
     */
    @NoAuth
    void checkVerifyCodeWithBizId(String mobile, String verifyCode, String bizId, int codeType, RequestHandler<LoginAuthModel> handler);

    @AntRpcCache
    @NoAuth
    void getUnauthorizedConfig(RequestHandler<String> handler);

    /**
     * Last step of the temporary-token flows: takes the token answered by checkUpstreamToken or
     * submitVerifyContacts, together with the account's uid and a SecureModel.
     */
    @AntRpcCache
    @NoAuth
    void loginByTempToken(PersonalDeviceModel deviceModel, String account, String tempToken, long uid, String extension, SecureModel secureModel, RequestHandler<LoginResultModel> handler);

    @AntRpcCache
    void validateAlipayAuthWithBizId(String bizId, String authCode, String extension, RequestHandler<LoginAuthModel> handler);

    @AntRpcCache
    void validateEmergencyContactSmsWithBizId(String bizId, String smsCode, String extension, RequestHandler<LoginAuthModel> handler);

    /**
     * Answers a String instead of a LoginAuthModel and takes no bizId, unlike
     * checkVerifyCodeWithBizId.
     */
    @NoAuth
    void checkVerifyCode4Softkey(String mobile, String verifyCode, int codeType, RequestHandler<String> handler);

    @AntRpcCache
    void getAlipayAuthKey(RequestHandler<String> handler);

    @AntRpcCache
    @NoAuth
    void loginByAlipayAuth(PersonalDeviceModel deviceModel, String account, String authCode, String bizId, String extension, RequestHandler<LoginResultModel> handler);

    @NoAuth
    void needInit(String account, RequestHandler<Boolean> handler);

    @AntRpcCache
    @NoAuth
    void loginByEmergencyContactSms(PersonalDeviceModel deviceModel, String account, String smsCode, String bizId, String extension, RequestHandler<LoginResultModel> handler);

    /**
     * Deprecated overload; the overload below adds a SecureModel and a bizId before the handler.
     */
    @AntRpcCache
    @NoAuth
    @Deprecated
    void tokenLogin(PersonalDeviceModel deviceModel, String account, String token, String password, String verifyCode, String extension, RequestHandler<LoginResultModel> handler);

    @AntRpcCache
    @NoAuth
    void tokenLogin(PersonalDeviceModel deviceModel, String account, String token, String password, String verifyCode, String extension, SecureModel secureModel, String bizId, RequestHandler<LoginResultModel> handler);

    /**
     * Deprecated overload; the overload below adds the PersonalDeviceModel before the handler.
     */
    @AntRpcCache
    @NoAuth
    @Deprecated
    void reportForLost(String account, String verifyCode, SecureModel secureModel, RequestHandler<String> handler);

    @AntRpcCache
    @NoAuth
    void reportForLost(String account, String verifyCode, SecureModel secureModel, PersonalDeviceModel deviceModel, RequestHandler<String> handler);

    /**
     * Takes the same parameters as sendVerifyCode plus a SecureModel.
     */
    @NoAuth
    void sendVerifyCodeWithNocaptcha(String mobile, Integer codeType, Integer channel, SecureModel secureModel, RequestHandler<String> handler);

    @NoAuth
    void sendVerifyCode(String mobile, Integer codeType, Integer channel, RequestHandler<String> handler);

    /** Starts the log-in of a new device that the user verifies by texting the server's code. */
    @NoAuth
    void startUpstreamTokenLogin(String mobile, RequestHandler<Void> handler);

    /**
     * Whether the code came by SMS from the mobile: answers a temporary log-in token once it came
     * (for loginByTempToken), an error before.
     */
    @NoAuth
    void checkUpstreamToken(String mobile, String code, RequestHandler<String> handler);

    /**
     * The contacts a new device's owner picks his own from (loginId "86-138..."), for the temporary
     * code of the log-in that asked for the check: the list, how many to pick, and a check token.
     */
    @NoAuth
    void getVerifyContacts(String loginId, String tempCode, RequestHandler<unnamed.ContactListResponse> handler);

    /**
     * Checks the picked contacts (uids): answers a temporary log-in token (for loginByTempToken)
     * when they are the user's own.
     */
    @NoAuth
    void submitVerifyContacts(PersonalDeviceModel device, String loginId, String tempCode, String token,
                              java.util.List<String> uids, String simulatorFlag, RequestHandler<String> handler);

    @AntRpcCache
    void queryFaceCertifyWithBizId(String bizId, String certifyId, String extension, RequestHandler<LoginAuthModel> handler);

    void initFaceCertifyId(String metaInfo, RequestHandler<FaceModel> handler);

    /**
     * Password login; the verifyCode travels in the same call as the password.
     */
    @AntRpcCache
    @NoAuth
    void login(PersonalDeviceModel deviceModel, String account, String password, String verifyCode, String extension, RequestHandler<LoginResultModel> handler);

    @AntRpcCache
    @NoAuth
    void loginByFaceCertify(PersonalDeviceModel deviceModel, String account, String certifyId, String bizId, String extension, RequestHandler<LoginResultModel> handler);

    @AntRpcCache
    @NoAuth
    void logout(LogoutModel logoutModel, RequestHandler<Void> handler);

    @AntRpcCache
    @NoAuth
    void queryFindPasswordWay(String account, RequestHandler<FindPasswordWay> handler);
}
