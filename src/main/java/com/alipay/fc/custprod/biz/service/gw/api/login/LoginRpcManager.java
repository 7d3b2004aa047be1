package com.alipay.fc.custprod.biz.service.gw.api.login;

import com.alipay.fc.custprod.biz.service.gw.request.login.AlipayAuthLoginReq;
import com.alipay.fc.custprod.biz.service.gw.request.login.GenerateAuthCodeReq;
import com.alipay.fc.custprod.biz.service.gw.request.login.TrustLoginReq;
import com.alipay.fc.custprod.biz.service.gw.result.login.GenerateAuthCodeResult;
import com.alipay.fc.custprod.biz.service.gw.result.login.UserLoginResult;

/**
 * Login RPCs of the bank gateway.
 */
public interface LoginRpcManager {

    /** The Alipay page the user confirms the trust login on (its URL is the result body). */
    GenerateAuthCodeResult generateAuthCode(GenerateAuthCodeReq req);

    /** Logs in with the auth code Alipay handed back. */
    UserLoginResult alipayAuthLogin(AlipayAuthLoginReq req);

    UserLoginResult trustLogin(TrustLoginReq req);
}
