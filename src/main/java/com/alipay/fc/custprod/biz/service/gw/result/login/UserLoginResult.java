package com.alipay.fc.custprod.biz.service.gw.result.login;

import com.norriria.mrpc.result.CommonResult;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The outcome of a bank login: the token, extra user data (name, alipayUserId), the bank role and,
 * when an identity check is needed, its verify id.
 */
public class UserLoginResult extends CommonResult implements Serializable {
    public String token;
    public HashMap<String, String> extendMap;
    public MybankRoleInfo mybankRoleInfo;
    public String ctuVerifyId;
}
