package com.alipay.fc.custprod.biz.service.gw.request.login;

import java.io.Serializable;
import java.util.HashMap;

import unnamed.BaseModel;

/**
 * Login with an Alipay auth code: the code, the other parameters of the return URL, the verify id
 * of a passed identity check (empty on the first try) and the device's security key.
 */
public class AlipayAuthLoginReq extends BaseModel implements Serializable {
    public String authCode;
    public String verifyId;
    public String clientKey;
    public HashMap<String, String> extParams = new HashMap<String, String>();
}
