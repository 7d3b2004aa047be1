package com.alibaba.android.user.api.rpc;

import com.alibaba.android.dingtalk.userbase.idl.FaceModel;
import com.alibaba.android.dingtalk.userbase.idl.FindPasswordWay;
import com.alibaba.android.dingtalk.userbase.idl.LoginAuthModel;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;

/**
 * Login-related server calls outside the login itself: the licence, the Alipay authorization
 * key, the configuration shown before login, face certification and the ways to find a lost
 * password.
 */
public interface LoginAPI {

    void acceptLicense(String uniqueId, int type, ApiEventListener<Void> listener);

    void getAlipayAuthKey(ApiEventListener<String> listener);

    void getUnauthorizedConfig(ApiEventListener<String> listener);

    void initFaceCertifyId(String verifyType, ApiEventListener<FaceModel> listener);

    void queryFaceCertifyWithBizId(String bizId, String userIdentity, String verifyType,
                                   ApiEventListener<LoginAuthModel> listener);

    void queryFindPasswordWay(String name, ApiEventListener<FindPasswordWay> listener);

    void validateAlipayAuthWithBizId(String bizId, String userIdentity, String verifyType,
                                     ApiEventListener<LoginAuthModel> listener);
}
